/*
 * Binds the image preview layout: its ConstraintLayout root, a close ImageView, a ViewPager2 and a
 * counter TextView. inflate inflates the layout unattached, adds it to the parent when asked, then
 * calls bind. bind looks up the three ids in that order and builds an instance only if all are
 * found; otherwise it throws, naming the first missing id.
 */
package com.brivelix.community.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.brivelix.community.impl.R;

public final class CommunityActivityCommunityMediaImagePreviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final ViewPager2 imagePager;

  @NonNull
  public final TextView tvCounter;

  private CommunityActivityCommunityMediaImagePreviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnClose, @NonNull ViewPager2 imagePager, @NonNull TextView tvCounter) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.imagePager = imagePager;
    this.tvCounter = tvCounter;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommunityActivityCommunityMediaImagePreviewBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommunityActivityCommunityMediaImagePreviewBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that bind receives the layout root, not the parent; when
    // attachToParent is true, a null parent makes addView throw.
    View root = inflater.inflate(R.layout.community_activity_community_media_image_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommunityActivityCommunityMediaImagePreviewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup, so on a break it names the absent view. For example, a missing
    // imagePager leaves id at R.id.imagePager, and tvCounter is never searched.
    missingId: {
      id = R.id.btnClose;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.imagePager;
      ViewPager2 imagePager = ViewBindings.findChildViewById(rootView, id);
      if (imagePager == null) {
        break missingId;
      }

      id = R.id.tvCounter;
      TextView tvCounter = ViewBindings.findChildViewById(rootView, id);
      if (tvCounter == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout.
      return new CommunityActivityCommunityMediaImagePreviewBinding((ConstraintLayout) rootView,
          btnClose, imagePager, tvCounter);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
