/*
 * Binds the single-view community_item_community_profile_image layout. inflate loads the layout
 * without attaching it, optionally adds it to parent, and passes the root to bind. bind finds the
 * one required child ivImage under a ConstraintLayout root and wraps both in a new binding. If
 * ivImage is absent, bind throws a NullPointerException whose message carries the id's resource
 * name.
 */
package com.brivelix.community.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelix.community.impl.R;
import com.brivelix.community.impl.comm.view.CommunityTopCropImageView;

public final class CommunityItemCommunityProfileImageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CommunityTopCropImageView ivImage;

  private CommunityItemCommunityProfileImageBinding(@NonNull ConstraintLayout rootView,
      @NonNull CommunityTopCropImageView ivImage) {
    this.rootView = rootView;
    this.ivImage = ivImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommunityItemCommunityProfileImageBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommunityItemCommunityProfileImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.community_item_community_profile_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommunityItemCommunityProfileImageBinding bind(@NonNull View rootView) {
    int id;
    // With one lookup the labeled block has one exit: a break skips the return and leaves id =
    // R.id.ivImage for the message.
    missingId: {
      id = R.id.ivImage;
      CommunityTopCropImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      // The root itself must be a ConstraintLayout; it is cast only after ivImage is found.
      return new CommunityItemCommunityProfileImageBinding((ConstraintLayout) rootView, ivImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
