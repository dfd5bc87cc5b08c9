/*
 * Inflates a LinearLayout-rooted layout and binds five required descendants: a nested LinearLayout
 * and four text views. Both inflate overloads feed bind, which resolves the ids from
 * bannerOneKeyUnavailable through tvOneKeyUnavailable. If none is missing, bind calls the private
 * constructor. Otherwise it throws a NullPointerException naming the first absent id.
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

public final class CommunityViewCommunityIdentityIntroBinding implements ViewBinding {
@NonNull
private final LinearLayout rootView;

@NonNull
public final LinearLayout bannerOneKeyUnavailable;

@NonNull
public final TextView btnBackEdit;

@NonNull
public final TextView btnOneKey;

@NonNull
public final TextView btnSms;

@NonNull
public final TextView tvOneKeyUnavailable;

private CommunityViewCommunityIdentityIntroBinding(@NonNull LinearLayout rootView,
    @NonNull LinearLayout bannerOneKeyUnavailable, @NonNull TextView btnBackEdit,
    @NonNull TextView btnOneKey, @NonNull TextView btnSms,
    @NonNull TextView tvOneKeyUnavailable) {
  this.rootView = rootView;
  this.bannerOneKeyUnavailable = bannerOneKeyUnavailable;
  this.btnBackEdit = btnBackEdit;
  this.btnOneKey = btnOneKey;
  this.btnSms = btnSms;
  this.tvOneKeyUnavailable = tvOneKeyUnavailable;
}

@Override
@NonNull
public LinearLayout getRoot() {
  // Returns the same LinearLayout that bind received, narrowed from View.
  return rootView;
}

@NonNull
public static CommunityViewCommunityIdentityIntroBinding inflate(@NonNull LayoutInflater inflater) {
  // Leaves the view unattached and, lacking a parent, without the root's layout params from XML.
  return inflate(inflater, null, false);
}

@NonNull
public static CommunityViewCommunityIdentityIntroBinding inflate(@NonNull LayoutInflater inflater,
    @Nullable ViewGroup parent, boolean attachToParent) {
  // The parent only supplies layout params here. Attaching, if requested, is done by addView
  // below, so parent must be non-null in that case.
  View root = inflater.inflate(R.layout.community_view_community_identity_intro, parent, false);
  if (attachToParent) {
    parent.addView(root);
  }
  return bind(root);
}

@NonNull
public static CommunityViewCommunityIdentityIntroBinding bind(@NonNull View rootView) {
  // Updated before every lookup so that the failure path can name the id being looked up.
  int id;
  missingId: {
    id = R.id.bannerOneKeyUnavailable;
    // findChildViewById looks among rootView's children rather than at rootView itself.
    LinearLayout bannerOneKeyUnavailable = ViewBindings.findChildViewById(rootView, id);
    if (bannerOneKeyUnavailable == null) {
      break missingId;
    }

    id = R.id.btnBackEdit;
    TextView btnBackEdit = ViewBindings.findChildViewById(rootView, id);
    if (btnBackEdit == null) {
      break missingId;
    }

    id = R.id.btnOneKey;
    TextView btnOneKey = ViewBindings.findChildViewById(rootView, id);
    if (btnOneKey == null) {
      break missingId;
    }

    id = R.id.btnSms;
    TextView btnSms = ViewBindings.findChildViewById(rootView, id);
    if (btnSms == null) {
      break missingId;
    }

    id = R.id.tvOneKeyUnavailable;
    TextView tvOneKeyUnavailable = ViewBindings.findChildViewById(rootView, id);
    if (tvOneKeyUnavailable == null) {
      break missingId;
    }

    // Throws ClassCastException if the root is not a LinearLayout.
    return new CommunityViewCommunityIdentityIntroBinding((LinearLayout) rootView,
        bannerOneKeyUnavailable, btnBackEdit, btnOneKey, btnSms, tvOneKeyUnavailable);
  }
  String missingId = rootView.getResources().getResourceName(id);
  // The message is "Missing required view with ID: " followed by the full resource name, for
  // example one ending in ":id/btnSms" when btnSms is the first view not found.
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
