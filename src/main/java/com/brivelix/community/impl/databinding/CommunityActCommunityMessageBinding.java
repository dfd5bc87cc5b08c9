/*
 * Binds the views of the community message layout to typed fields so callers can reach them
 * without their own ID lookups. Either inflate overload builds the view tree from the layout
 * resource and passes its root to bind. bind finds each required child by ID in a fixed order and
 * either returns an instance holding all of them or throws, naming the first ID it could not find.
 * After that, the instance only hands out these references and the root.
 */
package com.brivelix.community.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelix.community.impl.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class CommunityActCommunityMessageBinding implements ViewBinding {
    /**
     * Kept private and exposed through getRoot; bind casts the root to LinearLayout, so the
     * layout's top-level element must be one.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView btnNavBack;

    @NonNull
    public final LinearLayout layoutEmpty;

    @NonNull
    public final LinearLayout layoutMessageList;

    @NonNull
    public final ConstraintLayout navBar;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final SmartRefreshLayout refresh;

    @NonNull
    public final TextView tvLoadFinished;

    @NonNull
    public final TextView tvNavTitle;

    /**
     * Private, so instances come only from bind, whose null checks guarantee every field passed
     * here is non-null.
     */
    private CommunityActCommunityMessageBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnNavBack,
            @NonNull LinearLayout layoutEmpty, @NonNull LinearLayout layoutMessageList,
            @NonNull ConstraintLayout navBar, @NonNull RecyclerView recyclerView,
            @NonNull SmartRefreshLayout refresh, @NonNull TextView tvLoadFinished, @NonNull TextView tvNavTitle) {
        this.rootView = rootView;
        this.btnNavBack = btnNavBack;
        this.layoutEmpty = layoutEmpty;
        this.layoutMessageList = layoutMessageList;
        this.navBar = navBar;
        this.recyclerView = recyclerView;
        this.refresh = refresh;
        this.tvLoadFinished = tvLoadFinished;
        this.tvNavTitle = tvNavTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CommunityActCommunityMessageBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent and no attaching, the root gets no layout params from a parent and is
        // not added to any view group.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CommunityActCommunityMessageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates without attaching, then adds the root by hand when asked. This way the
        // returned binding wraps the layout's own root, not the parent that inflating with attach
        // true would return. attachToParent true needs a non-null parent, or addView fails.
        View root = inflater.inflate(R.layout.community_act_community_message, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CommunityActCommunityMessageBinding bind(@NonNull View rootView) {
        int id;
        // Each step stores its ID in id before searching, so a break leaves id holding the first
        // missing ID. Reaching the return skips the error path entirely.
        missingId: {
            id = R.id.btnNavBack;
            ImageView btnNavBack = ViewBindings.findChildViewById(rootView, id);
            if (btnNavBack == null) {
                break missingId;
            }

            id = R.id.layoutEmpty;
            LinearLayout layoutEmpty = ViewBindings.findChildViewById(rootView, id);
            if (layoutEmpty == null) {
                break missingId;
            }

            id = R.id.layoutMessageList;
            LinearLayout layoutMessageList = ViewBindings.findChildViewById(rootView, id);
            if (layoutMessageList == null) {
                break missingId;
            }

            id = R.id.navBar;
            ConstraintLayout navBar = ViewBindings.findChildViewById(rootView, id);
            if (navBar == null) {
                break missingId;
            }

            id = R.id.recyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.refresh;
            SmartRefreshLayout refresh = ViewBindings.findChildViewById(rootView, id);
            if (refresh == null) {
                break missingId;
            }

            id = R.id.tvLoadFinished;
            TextView tvLoadFinished = ViewBindings.findChildViewById(rootView, id);
            if (tvLoadFinished == null) {
                break missingId;
            }

            id = R.id.tvNavTitle;
            TextView tvNavTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvNavTitle == null) {
                break missingId;
            }

            // The cast only succeeds when the passed view is a LinearLayout; any other root type
            // throws ClassCastException here.
            return new CommunityActCommunityMessageBinding((LinearLayout) rootView, btnNavBack, layoutEmpty,
                    layoutMessageList, navBar, recyclerView, refresh, tvLoadFinished, tvNavTitle);
        }
        // Turns the numeric ID into its package:type/entry resource name, so the exception text
        // names which view is missing, for example tvNavTitle if only that one is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
