/*
 * Inflates the community_item_community_media_upload layout, or wraps a view already inflated from
 * it, and exposes its ConstraintLayout root and six typed descendant views through public final
 * fields. Both inflate overloads pass through bind, the single caller of the private constructor,
 * so an instance never holds a null view. bind checks the six ids in a fixed order and throws on
 * the first absent one.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelix.community.impl.R;

public final class CommunityItemCommunityMediaUploadBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each view field is assigned once in the constructor and points into the tree that getRoot
   * returns.
   */
  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final ImageView ivVideoPlay;

  @NonNull
  public final LinearLayout layoutAdd;

  @NonNull
  public final FrameLayout mediaCard;

  @NonNull
  public final TextView tvVideoDuration;

  private CommunityItemCommunityMediaUploadBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivCover, @NonNull ImageView ivDelete, @NonNull ImageView ivVideoPlay,
      @NonNull LinearLayout layoutAdd, @NonNull FrameLayout mediaCard,
      @NonNull TextView tvVideoDuration) {
    this.rootView = rootView;
    this.ivCover = ivCover;
    this.ivDelete = ivDelete;
    this.ivVideoPlay = ivVideoPlay;
    this.layoutAdd = layoutAdd;
    this.mediaCard = mediaCard;
    this.tvVideoDuration = tvVideoDuration;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommunityItemCommunityMediaUploadBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With a null parent the root is inflated with no parent to resolve its layout params and is
    // returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommunityItemCommunityMediaUploadBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.community_item_community_media_upload, parent, false);
    // This path needs a non-null parent, since addView is invoked on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommunityItemCommunityMediaUploadBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id to the error below.
    int id;
    missingId: {
      // Order matters only for the error: if ivDelete and mediaCard are both absent, the message
      // names ivDelete because its check comes first.
      id = R.id.ivCover;
      ImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.ivDelete;
      ImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.ivVideoPlay;
      ImageView ivVideoPlay = ViewBindings.findChildViewById(rootView, id);
      if (ivVideoPlay == null) {
        break missingId;
      }

      id = R.id.layoutAdd;
      LinearLayout layoutAdd = ViewBindings.findChildViewById(rootView, id);
      if (layoutAdd == null) {
        break missingId;
      }

      id = R.id.mediaCard;
      FrameLayout mediaCard = ViewBindings.findChildViewById(rootView, id);
      if (mediaCard == null) {
        break missingId;
      }

      id = R.id.tvVideoDuration;
      TextView tvVideoDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoDuration == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root element is not a ConstraintLayout.
      return new CommunityItemCommunityMediaUploadBinding((ConstraintLayout) rootView, ivCover,
          ivDelete, ivVideoPlay, layoutAdd, mediaCard, tvVideoDuration);
    }
    // Builds the message from the resource name of the id that failed, not the raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
