/*
 * Inflates a LinearLayout-rooted layout and binds two required text views, failing with a
 * NullPointerException if either is absent. Both inflate overloads go through bind, which checks
 * btnBackEdit before btnRetry and only then calls the private constructor.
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

public final class CommunityViewCommunityIdentityCheckingBinding implements ViewBinding {
@NonNull
private final LinearLayout rootView;

@NonNull
public final TextView btnBackEdit;

@NonNull
public final TextView btnRetry;

private CommunityViewCommunityIdentityCheckingBinding(@NonNull LinearLayout rootView,
    @NonNull TextView btnBackEdit, @NonNull TextView btnRetry) {
  this.rootView = rootView;
  this.btnBackEdit = btnBackEdit;
  this.btnRetry = btnRetry;
}

@Override
@NonNull
public LinearLayout getRoot() {
  return rootView;
}

@NonNull
public static CommunityViewCommunityIdentityCheckingBinding inflate(
    @NonNull LayoutInflater inflater) {
  // Without a parent, the root's layout_* attributes from XML are not applied.
  return inflate(inflater, null, false);
}

@NonNull
public static CommunityViewCommunityIdentityCheckingBinding inflate(
    @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
  // Inflated unattached, so the returned view is the layout root; attaching follows only on
  // request and then needs a non-null parent.
  View root = inflater.inflate(R.layout.community_view_community_identity_checking, parent, false);
  if (attachToParent) {
    parent.addView(root);
  }
  return bind(root);
}

@NonNull
public static CommunityViewCommunityIdentityCheckingBinding bind(@NonNull View rootView) {
  // Holds the last id tried, so a failed lookup can still be named after leaving the labelled
  // block.
  int id;
  missingId: {
    id = R.id.btnBackEdit;
    TextView btnBackEdit = ViewBindings.findChildViewById(rootView, id);
    if (btnBackEdit == null) {
      break missingId;
    }

    id = R.id.btnRetry;
    TextView btnRetry = ViewBindings.findChildViewById(rootView, id);
    if (btnRetry == null) {
      break missingId;
    }

    // Throws ClassCastException if rootView is not a LinearLayout.
    return new CommunityViewCommunityIdentityCheckingBinding((LinearLayout) rootView, btnBackEdit,
        btnRetry);
  }
  String missingId = rootView.getResources().getResourceName(id);
  // If btnBackEdit is missing, the message names it even when btnRetry is missing too, since
  // lookup stops at the first failure.
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
