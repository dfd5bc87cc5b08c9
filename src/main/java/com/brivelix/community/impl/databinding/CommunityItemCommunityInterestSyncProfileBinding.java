/*
 * Inflates the community_item_community_interest_sync_profile layout, or wraps a view already
 * inflated from it, and exposes typed references to its FrameLayout root and four descendant
 * views. Both inflate overloads end in bind, and bind is the only caller of the private
 * constructor, so every instance holds all four views. bind looks them up in a fixed order and
 * stops at the first absent one, reporting its resource name.
 */
package com.brivelix.community.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelix.community.impl.R;

public final class CommunityItemCommunityInterestSyncProfileBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Public and final, like the other view fields, so callers read them directly; each is assigned
   * once in the constructor and lies inside the tree getRoot returns.
   */
  @NonNull
  public final LinearLayout layoutSyncProfile;

  @NonNull
  public final FrameLayout switchSyncProfile;

  @NonNull
  public final TextView tvSyncProfile;

  @NonNull
  public final View viewSyncProfileThumb;

  private CommunityItemCommunityInterestSyncProfileBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout layoutSyncProfile, @NonNull FrameLayout switchSyncProfile,
      @NonNull TextView tvSyncProfile, @NonNull View viewSyncProfileThumb) {
    this.rootView = rootView;
    this.layoutSyncProfile = layoutSyncProfile;
    this.switchSyncProfile = switchSyncProfile;
    this.tvSyncProfile = tvSyncProfile;
    this.viewSyncProfileThumb = viewSyncProfileThumb;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommunityItemCommunityInterestSyncProfileBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent, the root view is inflated without a parent to supply its layout params, and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommunityItemCommunityInterestSyncProfileBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.community_item_community_interest_sync_profile, parent, false);
    // A true flag requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommunityItemCommunityInterestSyncProfileBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id to the error below.
    int id;
    missingId: {
      id = R.id.layoutSyncProfile;
      LinearLayout layoutSyncProfile = ViewBindings.findChildViewById(rootView, id);
      if (layoutSyncProfile == null) {
        break missingId;
      }

      id = R.id.switchSyncProfile;
      FrameLayout switchSyncProfile = ViewBindings.findChildViewById(rootView, id);
      if (switchSyncProfile == null) {
        break missingId;
      }

      id = R.id.tvSyncProfile;
      TextView tvSyncProfile = ViewBindings.findChildViewById(rootView, id);
      if (tvSyncProfile == null) {
        break missingId;
      }

      id = R.id.viewSyncProfileThumb;
      View viewSyncProfileThumb = ViewBindings.findChildViewById(rootView, id);
      if (viewSyncProfileThumb == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a FrameLayout.
      return new CommunityItemCommunityInterestSyncProfileBinding((FrameLayout) rootView,
          layoutSyncProfile, switchSyncProfile, tvSyncProfile, viewSyncProfileThumb);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
