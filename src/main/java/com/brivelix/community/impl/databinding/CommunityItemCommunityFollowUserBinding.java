/*
 * Inflates the follow-user list item layout, or binds an existing tree of it, and exposes its ten
 * named child views as typed final fields. The inflate overloads build the view tree and hand it
 * to bind, while callers holding a tree already, such as a recycled item view, call bind directly.
 * bind resolves each child by resource id and stops at the first one that is absent. Only then
 * does it build the immutable holder, whose getRoot returns the top ConstraintLayout.
 */
package com.brivelix.community.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelix.community.impl.R;

/**
 * 关注用户项布局
 */
public final class CommunityItemCommunityFollowUserBinding implements ViewBinding {
    /**
     * Top of the inflated tree; kept private and exposed only through getRoot, which narrows the
     * return type so callers need no cast.
     */
    private final ConstraintLayout rootView;

    public final FrameLayout avatarContainer;
    public final TextView btnFollowed;
    public final FrameLayout followTouchTarget;
    public final ImageView ivAvatar;
    public final ImageView ivCertificationBadge;
    public final LinearLayout layoutInterests;
    public final LinearLayout layoutUserInfo;
    public final TextView tvNickname;
    public final TextView tvProfile;
    public final TextView tvRestricted;

    /**
     * Private so that bind is the only way to build an instance, which means every field refers to
     * a view that bind actually found.
     */
    private CommunityItemCommunityFollowUserBinding(
            ConstraintLayout rootView,
            FrameLayout avatarContainer,
            TextView btnFollowed,
            FrameLayout followTouchTarget,
            ImageView ivAvatar,
            ImageView ivCertificationBadge,
            LinearLayout layoutInterests,
            LinearLayout layoutUserInfo,
            TextView tvNickname,
            TextView tvProfile,
            TextView tvRestricted
    ) {
        this.rootView = rootView;
        this.avatarContainer = avatarContainer;
        this.btnFollowed = btnFollowed;
        this.followTouchTarget = followTouchTarget;
        this.ivAvatar = ivAvatar;
        this.ivCertificationBadge = ivCertificationBadge;
        this.layoutInterests = layoutInterests;
        this.layoutUserInfo = layoutUserInfo;
        this.tvNickname = tvNickname;
        this.tvProfile = tvProfile;
        this.tvRestricted = tvRestricted;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates without a parent, so the root gets no LayoutParams derived from a container and is
     * not attached anywhere.
     */
    public static CommunityItemCommunityFollowUserBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static CommunityItemCommunityFollowUserBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent
    ) {
        // The inflater is always told not to attach; passing parent still lets it build
        // LayoutParams for the root from that container. Attachment, when asked for, is done
        // separately with addView, so parent must be non-null whenever attachToParent is true.
        View root = inflater.inflate(R.layout.community_item_community_follow_user, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static CommunityItemCommunityFollowUserBinding bind(View rootView) {
        // Holds the id being looked up, so a failed check reports that exact id through missingId.
        int id;

        id = R.id.avatarContainer;
        // findChildViewById searches beneath rootView and infers its return type from the
        // assignment, so a view with the right id but an incompatible class fails here with
        // ClassCastException instead of the missing-view error.
        FrameLayout avatarContainer = ViewBindings.findChildViewById(rootView, id);
        if (avatarContainer == null) {
            throw missingId(rootView, id);
        }

        id = R.id.btnFollowed;
        TextView btnFollowed = ViewBindings.findChildViewById(rootView, id);
        if (btnFollowed == null) {
            throw missingId(rootView, id);
        }

        id = R.id.followTouchTarget;
        FrameLayout followTouchTarget = ViewBindings.findChildViewById(rootView, id);
        if (followTouchTarget == null) {
            throw missingId(rootView, id);
        }

        id = R.id.ivAvatar;
        ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
        if (ivAvatar == null) {
            throw missingId(rootView, id);
        }

        id = R.id.ivCertificationBadge;
        ImageView ivCertificationBadge = ViewBindings.findChildViewById(rootView, id);
        if (ivCertificationBadge == null) {
            throw missingId(rootView, id);
        }

        id = R.id.layoutInterests;
        LinearLayout layoutInterests = ViewBindings.findChildViewById(rootView, id);
        if (layoutInterests == null) {
            throw missingId(rootView, id);
        }

        id = R.id.layoutUserInfo;
        LinearLayout layoutUserInfo = ViewBindings.findChildViewById(rootView, id);
        if (layoutUserInfo == null) {
            throw missingId(rootView, id);
        }

        id = R.id.tvNickname;
        TextView tvNickname = ViewBindings.findChildViewById(rootView, id);
        if (tvNickname == null) {
            throw missingId(rootView, id);
        }

        id = R.id.tvProfile;
        TextView tvProfile = ViewBindings.findChildViewById(rootView, id);
        if (tvProfile == null) {
            throw missingId(rootView, id);
        }

        id = R.id.tvRestricted;
        TextView tvRestricted = ViewBindings.findChildViewById(rootView, id);
        if (tvRestricted == null) {
            throw missingId(rootView, id);
        }

        // The root cast runs only after all ten lookups succeed, so a missing child is reported
        // before a root of the wrong class raises ClassCastException.
        return new CommunityItemCommunityFollowUserBinding(
                (ConstraintLayout) rootView,
                avatarContainer,
                btnFollowed,
                followTouchTarget,
                ivAvatar,
                ivCertificationBadge,
                layoutInterests,
                layoutUserInfo,
                tvNickname,
                tvProfile,
                tvRestricted
        );
    }

    /**
     * Returns the exception instead of throwing it, so each check in bind ends in its own throw
     * statement and the local it guards counts as assigned afterwards. getResourceName turns the
     * integer id into package:type/entry form; a missing tvProfile, for example, yields "Missing
     * required view with ID: <package>:id/tvProfile".
     */
    private static NullPointerException missingId(View rootView, int id) {
        String missingId = rootView.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
