/*
 * Inflates a layout whose root is a LinearLayout and binds seven required descendants: two
 * FrameLayouts, a ShapeableImageView, an ImageView and three text views. Both inflate overloads
 * end in bind. bind looks up every id in a fixed order and hands the views to the private
 * constructor. If any id is not found, it throws a NullPointerException naming the first one. The
 * instance keeps no other state, and every field is final and set once in the constructor.
 */
package com.brivelix.community.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelix.community.impl.R;
import com.google.android.material.imageview.ShapeableImageView;

public final class CommunityItemCommunityRecommendedFollowBinding implements ViewBinding {
@NonNull
private final LinearLayout rootView;

@NonNull
public final FrameLayout avatarContainer;

/**
 * Declared with the fully qualified android.widget.TextView, which is the same class as the
 * imported TextView used for tvNickname and tvRedDot.
 */
@NonNull
public final android.widget.TextView btnFollow;

@NonNull
public final FrameLayout followTouchTarget;

@NonNull
public final ShapeableImageView ivAvatar;

@NonNull
public final ImageView ivCertificationBadge;

@NonNull
public final TextView tvNickname;

@NonNull
public final TextView tvRedDot;

/**
 * Private, so instances come only from bind, which has already checked that every argument is
 * non-null.
 */
private CommunityItemCommunityRecommendedFollowBinding(@NonNull LinearLayout rootView,
    @NonNull FrameLayout avatarContainer, @NonNull android.widget.TextView btnFollow,
    @NonNull FrameLayout followTouchTarget, @NonNull ShapeableImageView ivAvatar,
    @NonNull ImageView ivCertificationBadge, @NonNull TextView tvNickname,
    @NonNull TextView tvRedDot) {
  this.rootView = rootView;
  this.avatarContainer = avatarContainer;
  this.btnFollow = btnFollow;
  this.followTouchTarget = followTouchTarget;
  this.ivAvatar = ivAvatar;
  this.ivCertificationBadge = ivCertificationBadge;
  this.tvNickname = tvNickname;
  this.tvRedDot = tvRedDot;
}

@Override
@NonNull
public LinearLayout getRoot() {
  return rootView;
}

@NonNull
public static CommunityItemCommunityRecommendedFollowBinding inflate(
    @NonNull LayoutInflater inflater) {
  // With a null parent the inflater has nothing to build layout params from, so the root's
  // layout_* attributes are not applied; use the three-argument overload when the view goes into a
  // container.
  return inflate(inflater, null, false);
}

@NonNull
public static CommunityItemCommunityRecommendedFollowBinding inflate(
    @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
  // The parent is passed only so layout params are built for it. Attaching is always false here,
  // so the inflater returns the layout root rather than the parent.
  View root = inflater.inflate(R.layout.community_item_community_recommended_follow, parent, false);
  if (attachToParent) {
    // Precondition: parent must be non-null when attachToParent is true, or this call throws a
    // NullPointerException.
    parent.addView(root);
  }
  return bind(root);
}

@NonNull
public static CommunityItemCommunityRecommendedFollowBinding bind(@NonNull View rootView) {
  // Holds the id currently being looked up, so that after a break out of the labelled block it
  // still names the view that was missing.
  int id;
  missingId: {
    id = R.id.avatarContainer;
    // findChildViewById searches the children of rootView, so the root itself never satisfies a
    // lookup.
    FrameLayout avatarContainer = ViewBindings.findChildViewById(rootView, id);
    if (avatarContainer == null) {
      break missingId;
    }

    id = R.id.btnFollow;
    android.widget.TextView btnFollow = ViewBindings.findChildViewById(rootView, id);
    if (btnFollow == null) {
      break missingId;
    }

    id = R.id.followTouchTarget;
    FrameLayout followTouchTarget = ViewBindings.findChildViewById(rootView, id);
    if (followTouchTarget == null) {
      break missingId;
    }

    id = R.id.ivAvatar;
    ShapeableImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
    if (ivAvatar == null) {
      break missingId;
    }

    id = R.id.ivCertificationBadge;
    ImageView ivCertificationBadge = ViewBindings.findChildViewById(rootView, id);
    if (ivCertificationBadge == null) {
      break missingId;
    }

    id = R.id.tvNickname;
    TextView tvNickname = ViewBindings.findChildViewById(rootView, id);
    if (tvNickname == null) {
      break missingId;
    }

    id = R.id.tvRedDot;
    TextView tvRedDot = ViewBindings.findChildViewById(rootView, id);
    if (tvRedDot == null) {
      break missingId;
    }

    // The cast requires rootView to be a LinearLayout; a View of another type throws
    // ClassCastException.
    return new CommunityItemCommunityRecommendedFollowBinding((LinearLayout) rootView,
        avatarContainer, btnFollow, followTouchTarget, ivAvatar, ivCertificationBadge, tvNickname,
        tvRedDot);
  }
  // Reached only through a break. getResourceName turns the numeric id into its full
  // "package:id/name" form, so a missing btnFollow gives a message ending in ":id/btnFollow".
  String missingId = rootView.getResources().getResourceName(id);
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
