/*
 * Gives an activity typed, non-null references to thirteen child views of the
 * community_act_community_follow_user_list layout, plus its LinearLayout root. These are a nav bar
 * with back button and title, a SmartRefreshLayout around a RecyclerView, a ProgressBar, an error
 * container with a retry button, and a scrollable empty container with a title, a description and
 * an action button. Both inflate overloads inflate the layout and pass its root to bind. bind
 * looks up every child in a fixed order and returns a binding only if all are found; otherwise it
 * throws, naming the first missing one. Because all those views must be present at once, callers
 * switch between list, loading, error and empty states on views that already exist, rather than
 * inflating them.
 */
package com.brivelix.community.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelix.community.impl.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class CommunityActCommunityFollowUserListBinding implements ViewBinding {
    @NonNull
    public final TextView btnEmptyAction;
    @NonNull
    public final ImageView btnNavBack;
    @NonNull
    public final TextView btnRetry;
    @NonNull
    public final ScrollView layoutEmpty;
    @NonNull
    public final LinearLayout layoutError;
    @NonNull
    public final LinearLayout layoutList;
    @NonNull
    public final ConstraintLayout navBar;
    @NonNull
    public final ProgressBar progressLoading;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final SmartRefreshLayout refresh;
    /**
     * Private and reached only through getRoot. bind casts the root to LinearLayout, so a
     * different top-level element causes a ClassCastException rather than the missing-view
     * exception.
     */
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView tvEmptyDesc;
    @NonNull
    public final TextView tvEmptyTitle;
    @NonNull
    public final TextView tvTitle;

    private CommunityActCommunityFollowUserListBinding(@NonNull LinearLayout rootView, @NonNull TextView btnEmptyAction, @NonNull ImageView btnNavBack, @NonNull TextView btnRetry, @NonNull ScrollView layoutEmpty, @NonNull LinearLayout layoutError, @NonNull LinearLayout layoutList, @NonNull ConstraintLayout navBar, @NonNull ProgressBar progressLoading, @NonNull RecyclerView recyclerView, @NonNull SmartRefreshLayout refresh, @NonNull TextView tvEmptyDesc, @NonNull TextView tvEmptyTitle, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.btnEmptyAction = btnEmptyAction;
        this.btnNavBack = btnNavBack;
        this.btnRetry = btnRetry;
        this.layoutEmpty = layoutEmpty;
        this.layoutError = layoutError;
        this.layoutList = layoutList;
        this.navBar = navBar;
        this.progressLoading = progressLoading;
        this.recyclerView = recyclerView;
        this.refresh = refresh;
        this.tvEmptyDesc = tvEmptyDesc;
        this.tvEmptyTitle = tvEmptyTitle;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static CommunityActCommunityFollowUserListBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, the layout_ attributes on the XML root are ignored. A caller that
        // later adds getRoot() to a container must supply layout params itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CommunityActCommunityFollowUserListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches; parent, when given, only supplies layout params. Attaching is
        // a separate step so the returned root is always the inflated layout's own root. Inflating
        // with attach set to true would return the parent instead. Passing attachToParent true
        // with a null parent throws at addView.
        View root = inflater.inflate(R.layout.community_act_community_follow_user_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CommunityActCommunityFollowUserListBinding bind(@NonNull View rootView) {
        // Each step stores the next ID in id before the lookup and nests the rest of the chain
        // inside its null check. When any lookup returns null, control falls out of all the ifs
        // with id still pointing at that view. For example, if tvEmptyDesc is missing, the earlier
        // ten checks pass and id ends as R.id.tvEmptyDesc.
        int id = R.id.btnEmptyAction;
        TextView btnEmptyAction = ViewBindings.findChildViewById(rootView, id);
        if (btnEmptyAction != null) {
            id = R.id.btnNavBack;
            ImageView btnNavBack = ViewBindings.findChildViewById(rootView, id);
            if (btnNavBack != null) {
                id = R.id.btnRetry;
                TextView btnRetry = ViewBindings.findChildViewById(rootView, id);
                if (btnRetry != null) {
                    id = R.id.layoutEmpty;
                    ScrollView layoutEmpty = ViewBindings.findChildViewById(rootView, id);
                    if (layoutEmpty != null) {
                        id = R.id.layoutError;
                        LinearLayout layoutError = ViewBindings.findChildViewById(rootView, id);
                        if (layoutError != null) {
                            id = R.id.layoutList;
                            LinearLayout layoutList = ViewBindings.findChildViewById(rootView, id);
                            if (layoutList != null) {
                                id = R.id.navBar;
                                ConstraintLayout navBar = ViewBindings.findChildViewById(rootView, id);
                                if (navBar != null) {
                                    id = R.id.progressLoading;
                                    ProgressBar progressLoading = ViewBindings.findChildViewById(rootView, id);
                                    if (progressLoading != null) {
                                        id = R.id.recyclerView;
                                        RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
                                        if (recyclerView != null) {
                                            id = R.id.refresh;
                                            // Found by searching the whole tree under rootView,
                                            // not just its direct children. This is needed when
                                            // refresh or recyclerView is nested inside another
                                            // container such as layoutList.
                                            SmartRefreshLayout refresh = ViewBindings.findChildViewById(rootView, id);
                                            if (refresh != null) {
                                                id = R.id.tvEmptyDesc;
                                                TextView tvEmptyDesc = ViewBindings.findChildViewById(rootView, id);
                                                if (tvEmptyDesc != null) {
                                                    id = R.id.tvEmptyTitle;
                                                    TextView tvEmptyTitle = ViewBindings.findChildViewById(rootView, id);
                                                    if (tvEmptyTitle != null) {
                                                        id = R.id.tvTitle;
                                                        TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
                                                        if (tvTitle != null) {
                                                            // Reached only when all thirteen lookups succeed.
                                                            // The argument order must match the constructor's
                                                            // parameter order, since several parameters share a
                                                            // type and a swap would still compile.
                                                            return new CommunityActCommunityFollowUserListBinding((LinearLayout) rootView, btnEmptyAction, btnNavBack, btnRetry, layoutEmpty, layoutError, layoutList, navBar, progressLoading, recyclerView, refresh, tvEmptyDesc, tvEmptyTitle, tvTitle);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the leftover id into a package:type/name string for the message.
        // If the ID is not in these resources, this line throws Resources.NotFoundException
        // instead of the NullPointerException below.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
