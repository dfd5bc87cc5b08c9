/*
 * Inflates a LinearLayout-rooted layout and binds fifteen required descendants: four LinearLayouts
 * and eleven TextViews. Either inflate overload passes the new hierarchy to bind. bind resolves
 * the ids one by one in the order the fields are declared and hands all fifteen to the private
 * constructor. Any id that is not found ends the lookup and raises a NullPointerException naming
 * it. The binding keeps no state beyond these final references and its root.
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

/**
 * All fields are public final and set once, so callers read the views directly but cannot replace
 * them; one instance describes exactly one inflated hierarchy.
 */
public final class CommunityViewCommunityIdentityAssetImpactBinding implements ViewBinding {
@NonNull
private final LinearLayout rootView;

@NonNull
public final TextView btnBackEdit;

@NonNull
public final TextView btnContinue;

@NonNull
public final TextView btnRetry;

/**
 * The four LinearLayout fields are bound as containers only; the binding adds nothing to them, so
 * their children come from the layout or from callers.
 */
@NonNull
public final LinearLayout llCurrentImpacts;

@NonNull
public final LinearLayout llOrderImpacts;

@NonNull
public final LinearLayout llOriginalImpacts;

@NonNull
public final LinearLayout llThirdPartyImpacts;

@NonNull
public final TextView tvCurrentAvatar;

@NonNull
public final TextView tvCurrentName;

@NonNull
public final TextView tvError;

@NonNull
public final TextView tvOriginalAvatar;

@NonNull
public final TextView tvOriginalName;

@NonNull
public final TextView tvOriginalSectionDesc;

@NonNull
public final TextView tvOriginalSectionTitle;

@NonNull
public final TextView tvPhone;

/**
 * Takes the fifteen views in the same order as the fields, and bind passes them in that order.
 * Reordering one list without the other would put views into the wrong fields wherever their types
 * match.
 */
private CommunityViewCommunityIdentityAssetImpactBinding(@NonNull LinearLayout rootView,
    @NonNull TextView btnBackEdit, @NonNull TextView btnContinue, @NonNull TextView btnRetry,
    @NonNull LinearLayout llCurrentImpacts, @NonNull LinearLayout llOrderImpacts,
    @NonNull LinearLayout llOriginalImpacts, @NonNull LinearLayout llThirdPartyImpacts,
    @NonNull TextView tvCurrentAvatar, @NonNull TextView tvCurrentName, @NonNull TextView tvError,
    @NonNull TextView tvOriginalAvatar, @NonNull TextView tvOriginalName,
    @NonNull TextView tvOriginalSectionDesc, @NonNull TextView tvOriginalSectionTitle,
    @NonNull TextView tvPhone) {
  this.rootView = rootView;
  this.btnBackEdit = btnBackEdit;
  this.btnContinue = btnContinue;
  this.btnRetry = btnRetry;
  this.llCurrentImpacts = llCurrentImpacts;
  this.llOrderImpacts = llOrderImpacts;
  this.llOriginalImpacts = llOriginalImpacts;
  this.llThirdPartyImpacts = llThirdPartyImpacts;
  this.tvCurrentAvatar = tvCurrentAvatar;
  this.tvCurrentName = tvCurrentName;
  this.tvError = tvError;
  this.tvOriginalAvatar = tvOriginalAvatar;
  this.tvOriginalName = tvOriginalName;
  this.tvOriginalSectionDesc = tvOriginalSectionDesc;
  this.tvOriginalSectionTitle = tvOriginalSectionTitle;
  this.tvPhone = tvPhone;
}

@Override
@NonNull
public LinearLayout getRoot() {
  return rootView;
}

@NonNull
public static CommunityViewCommunityIdentityAssetImpactBinding inflate(
    @NonNull LayoutInflater inflater) {
  // No parent is given, so the inflated root's layout_* attributes are ignored and the view is
  // left unattached.
  return inflate(inflater, null, false);
}

@NonNull
public static CommunityViewCommunityIdentityAssetImpactBinding inflate(
    @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
  // attachToRoot is always false, so the inflater returns the layout root rather than the parent,
  // which is the view bind expects.
  View root = inflater.inflate(R.layout.community_view_community_identity_asset_impact, parent, false);
  if (attachToParent) {
    // Requires a non-null parent whenever attachToParent is true.
    parent.addView(root);
  }
  return bind(root);
}

@NonNull
public static CommunityViewCommunityIdentityAssetImpactBinding bind(@NonNull View rootView) {
  // id tracks the lookup in progress. Every assignment comes before its lookup, so after a break
  // id still holds the id that failed.
  int id;
  missingId: {
    // Lookups run in field order, so when several views are missing the message names only the
    // first: if btnRetry and tvPhone are both absent, the error reports btnRetry.
    id = R.id.btnBackEdit;
    TextView btnBackEdit = ViewBindings.findChildViewById(rootView, id);
    if (btnBackEdit == null) {
      break missingId;
    }

    id = R.id.btnContinue;
    TextView btnContinue = ViewBindings.findChildViewById(rootView, id);
    if (btnContinue == null) {
      break missingId;
    }

    id = R.id.btnRetry;
    TextView btnRetry = ViewBindings.findChildViewById(rootView, id);
    if (btnRetry == null) {
      break missingId;
    }

    id = R.id.llCurrentImpacts;
    LinearLayout llCurrentImpacts = ViewBindings.findChildViewById(rootView, id);
    if (llCurrentImpacts == null) {
      break missingId;
    }

    id = R.id.llOrderImpacts;
    LinearLayout llOrderImpacts = ViewBindings.findChildViewById(rootView, id);
    if (llOrderImpacts == null) {
      break missingId;
    }

    id = R.id.llOriginalImpacts;
    LinearLayout llOriginalImpacts = ViewBindings.findChildViewById(rootView, id);
    if (llOriginalImpacts == null) {
      break missingId;
    }

    id = R.id.llThirdPartyImpacts;
    LinearLayout llThirdPartyImpacts = ViewBindings.findChildViewById(rootView, id);
    if (llThirdPartyImpacts == null) {
      break missingId;
    }

    id = R.id.tvCurrentAvatar;
    TextView tvCurrentAvatar = ViewBindings.findChildViewById(rootView, id);
    if (tvCurrentAvatar == null) {
      break missingId;
    }

    id = R.id.tvCurrentName;
    TextView tvCurrentName = ViewBindings.findChildViewById(rootView, id);
    if (tvCurrentName == null) {
      break missingId;
    }

    id = R.id.tvError;
    TextView tvError = ViewBindings.findChildViewById(rootView, id);
    if (tvError == null) {
      break missingId;
    }

    id = R.id.tvOriginalAvatar;
    TextView tvOriginalAvatar = ViewBindings.findChildViewById(rootView, id);
    if (tvOriginalAvatar == null) {
      break missingId;
    }

    id = R.id.tvOriginalName;
    TextView tvOriginalName = ViewBindings.findChildViewById(rootView, id);
    if (tvOriginalName == null) {
      break missingId;
    }

    id = R.id.tvOriginalSectionDesc;
    TextView tvOriginalSectionDesc = ViewBindings.findChildViewById(rootView, id);
    if (tvOriginalSectionDesc == null) {
      break missingId;
    }

    id = R.id.tvOriginalSectionTitle;
    TextView tvOriginalSectionTitle = ViewBindings.findChildViewById(rootView, id);
    if (tvOriginalSectionTitle == null) {
      break missingId;
    }

    id = R.id.tvPhone;
    TextView tvPhone = ViewBindings.findChildViewById(rootView, id);
    if (tvPhone == null) {
      break missingId;
    }

    // Reached only after all fifteen lookups succeed; the cast needs the root to be a
    // LinearLayout, or it throws ClassCastException.
    return new CommunityViewCommunityIdentityAssetImpactBinding((LinearLayout) rootView, btnBackEdit,
        btnContinue, btnRetry, llCurrentImpacts, llOrderImpacts, llOriginalImpacts,
        llThirdPartyImpacts, tvCurrentAvatar, tvCurrentName, tvError, tvOriginalAvatar,
        tvOriginalName, tvOriginalSectionDesc, tvOriginalSectionTitle, tvPhone);
  }
  // getResourceName gives the full "package:id/entry" name of the failing id, for example one
  // ending in ":id/llOrderImpacts".
  String missingId = rootView.getResources().getResourceName(id);
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
