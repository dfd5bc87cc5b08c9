/*
 * Inflates a LinearLayout-rooted layout and binds five required text views into public final
 * fields. Either inflate overload builds the views and calls bind. bind looks up each id in
 * declaration order and constructs the binding only when all five are found. The first missing
 * view produces a NullPointerException with its resource name.
 */
package com.brivelix.community.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelix.community.impl.R;

public final class CommunityViewCommunityIdentityConflictBinding implements ViewBinding {
@NonNull
private final LinearLayout rootView;

@NonNull
public final TextView btnBackEdit;

@NonNull
public final TextView btnChangeMobile;

@NonNull
public final TextView btnViewAsset;

@NonNull
public final TextView tvConflictDesc;

@NonNull
public final TextView tvConflictPhone;

/**
 * Called only from bind after every view was found, so each field is non-null for the life of the
 * instance.
 */
private CommunityViewCommunityIdentityConflictBinding(@NonNull LinearLayout rootView,
    @NonNull TextView btnBackEdit, @NonNull TextView btnChangeMobile,
    @NonNull TextView btnViewAsset, @NonNull TextView tvConflictDesc,
    @NonNull TextView tvConflictPhone) {
  this.rootView = rootView;
  this.btnBackEdit = btnBackEdit;
  this.btnChangeMobile = btnChangeMobile;
  this.btnViewAsset = btnViewAsset;
  this.tvConflictDesc = tvConflictDesc;
  this.tvConflictPhone = tvConflictPhone;
}

@Override
@NonNull
public LinearLayout getRoot() {
  return rootView;
}

@NonNull
public static CommunityViewCommunityIdentityConflictBinding inflate(
    @NonNull LayoutInflater inflater) {
  // Same as the three-argument form with a null parent and no attaching; the root's layout params
  // from XML are not applied.
  return inflate(inflater, null, false);
}

@NonNull
public static CommunityViewCommunityIdentityConflictBinding inflate(
    @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
  // Inflates without attaching, so the returned view is always the layout root that bind receives.
  View root = inflater.inflate(R.layout.community_view_community_identity_conflict, parent, false);
  if (attachToParent) {
    // Requires a non-null parent when attachToParent is true.
    parent.addView(root);
  }
  return bind(root);
}

@NonNull
public static CommunityViewCommunityIdentityConflictBinding bind(@NonNull View rootView) {
  int id;
  // Successful lookups return from inside this block. Only a break falls through to the exception
  // below, with id naming the view that was not found.
  missingId: {
    id = R.id.btnBackEdit;
    TextView btnBackEdit = ViewBindings.findChildViewById(rootView, id);
    if (btnBackEdit == null) {
      break missingId;
    }

    id = R.id.btnChangeMobile;
    TextView btnChangeMobile = ViewBindings.findChildViewById(rootView, id);
    if (btnChangeMobile == null) {
      break missingId;
    }

    id = R.id.btnViewAsset;
    TextView btnViewAsset = ViewBindings.findChildViewById(rootView, id);
    if (btnViewAsset == null) {
      break missingId;
    }

    id = R.id.tvConflictDesc;
    TextView tvConflictDesc = ViewBindings.findChildViewById(rootView, id);
    if (tvConflictDesc == null) {
      break missingId;
    }

    id = R.id.tvConflictPhone;
    TextView tvConflictPhone = ViewBindings.findChildViewById(rootView, id);
    if (tvConflictPhone == null) {
      break missingId;
    }

    // The cast requires the root to be a LinearLayout; other root types throw ClassCastException.
    return new CommunityViewCommunityIdentityConflictBinding((LinearLayout) rootView, btnBackEdit,
        btnChangeMobile, btnViewAsset, tvConflictDesc, tvConflictPhone);
  }
  // Suppose tvConflictDesc is missing: btnBackEdit, btnChangeMobile and btnViewAsset are found
  // first, then the loop stops and the message ends in ":id/tvConflictDesc".
  String missingId = rootView.getResources().getResourceName(id);
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
