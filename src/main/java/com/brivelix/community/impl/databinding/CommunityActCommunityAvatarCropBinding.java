/*
 * Gives an activity typed, non-null references to the views of the
 * community_act_community_avatar_crop layout, so it never looks them up by ID itself. Both inflate
 * overloads build the view tree and pass its root to bind. bind checks each required child in turn
 * and builds the binding only when all six are found; otherwise it throws. getRoot returns the
 * LinearLayout at the top of the tree.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelix.community.impl.R;
import com.brivelix.community.impl.comm.view.CommunityAvatarCropView;

public final class CommunityActCommunityAvatarCropBinding implements ViewBinding {
    @NonNull
    public final CommunityAvatarCropView avatarCropView;
    @NonNull
    public final TextView btnCancel;
    @NonNull
    public final TextView btnConfirm;
    @NonNull
    public final ImageView btnNavBack;
    @NonNull
    public final ConstraintLayout navBar;
    /**
     * Kept private and exposed through getRoot. bind casts the root to LinearLayout, so a layout
     * whose top element is another type fails there with a ClassCastException.
     */
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView tvNavTitle;

    /**
     * Private, so bind is the only way to get an instance, and it passes only views it has already
     * null-checked.
     */
    private CommunityActCommunityAvatarCropBinding(@NonNull LinearLayout rootView, @NonNull CommunityAvatarCropView avatarCropView, @NonNull TextView btnCancel, @NonNull TextView btnConfirm, @NonNull ImageView btnNavBack, @NonNull ConstraintLayout navBar, @NonNull TextView tvNavTitle) {
        this.rootView = rootView;
        this.avatarCropView = avatarCropView;
        this.btnCancel = btnCancel;
        this.btnConfirm = btnConfirm;
        this.btnNavBack = btnNavBack;
        this.navBar = navBar;
        this.tvNavTitle = tvNavTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static CommunityActCommunityAvatarCropBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, LayoutInflater ignores the layout_ attributes on the XML root. The
        // caller must set layout params if it adds the root to a container later.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CommunityActCommunityAvatarCropBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // false is always passed here, so the parent only supplies layout params during inflation.
        // Attaching is done explicitly below. If attachToParent is true but parent is null, the
        // addView call throws NullPointerException.
        View root = inflater.inflate(R.layout.community_act_community_avatar_crop, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CommunityActCommunityAvatarCropBinding bind(@NonNull View rootView) {
        // id is reassigned before each lookup, so when a check fails it still holds the ID that
        // was not found. For example, if btnConfirm is absent, the chain stops with id ==
        // R.id.btnConfirm.
        int id = R.id.avatarCropView;
        CommunityAvatarCropView avatarCropView = ViewBindings.findChildViewById(rootView, id);
        if (avatarCropView != null) {
            id = R.id.btnCancel;
            TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
            if (btnCancel != null) {
                id = R.id.btnConfirm;
                TextView btnConfirm = ViewBindings.findChildViewById(rootView, id);
                if (btnConfirm != null) {
                    id = R.id.btnNavBack;
                    ImageView btnNavBack = ViewBindings.findChildViewById(rootView, id);
                    if (btnNavBack != null) {
                        id = R.id.navBar;
                        ConstraintLayout navBar = ViewBindings.findChildViewById(rootView, id);
                        if (navBar != null) {
                            id = R.id.tvNavTitle;
                            TextView tvNavTitle = ViewBindings.findChildViewById(rootView, id);
                            if (tvNavTitle != null) {
                                return new CommunityActCommunityAvatarCropBinding((LinearLayout) rootView, avatarCropView, btnCancel, btnConfirm, btnNavBack, navBar, tvNavTitle);
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the leftover id into its package:type/name form for the exception
        // text. An ID unknown to these resources would throw Resources.NotFoundException here
        // instead.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
