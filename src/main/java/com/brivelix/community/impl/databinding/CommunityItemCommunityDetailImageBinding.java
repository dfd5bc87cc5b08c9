/*
 * Wraps the single-image item layout, giving typed access to its ConstraintLayout root and its one
 * ImageView. inflate builds the view and hands it to bind. bind confirms the image view exists
 * under the root and throws with its resource name if not.
 */
package com.brivelix.community.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.brivelix.community.impl.R;

/**
 * Holds the image of community_item_community_detail_image; its parent is a ConstraintLayout so its ratio can be set.
 */
public final class CommunityItemCommunityDetailImageBinding implements ViewBinding {
  /**
   * bind casts the given root to ConstraintLayout, so this binding only fits a layout whose root
   * has that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivImage;

  private CommunityItemCommunityDetailImageBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivImage) {
    this.rootView = rootView;
    this.ivImage = ivImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommunityItemCommunityDetailImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommunityItemCommunityDetailImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching; the addView below runs only when attachToParent is true, and
    // then needs a non-null parent.
    View root = inflater.inflate(R.layout.community_item_community_detail_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommunityItemCommunityDetailImageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // findChildViewById searches below the root, so an id carried only by the root itself would
      // not match here.
      id = R.id.ivImage;
      ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      return new CommunityItemCommunityDetailImageBinding((ConstraintLayout) rootView, ivImage);
    }
    // Only reached when the image view was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
