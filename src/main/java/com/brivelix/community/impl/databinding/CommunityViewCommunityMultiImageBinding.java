/*
 * Binds a layout inflated directly into a given parent, exposing an AdaptiveHeightImageView and a
 * LinearLayout found beneath it. inflate adds the layout's views to parent and binds parent itself
 * as the root. As a result, getRoot returns the caller's container rather than a view created from
 * the layout.
 */
package com.brivelix.community.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelix.community.impl.R;
import com.brivelix.community.impl.comm.view.AdaptiveHeightImageView;

public final class CommunityViewCommunityMultiImageBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final AdaptiveHeightImageView ivSingleImage;

  @NonNull
  public final LinearLayout layoutImageRow;

  private CommunityViewCommunityMultiImageBinding(@NonNull View rootView,
      @NonNull AdaptiveHeightImageView ivSingleImage, @NonNull LinearLayout layoutImageRow) {
    this.rootView = rootView;
    this.ivSingleImage = ivSingleImage;
    this.layoutImageRow = layoutImageRow;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * parent is mandatory, and a null one fails at once with a NullPointerException naming it.
   */
  @NonNull
  public static CommunityViewCommunityMultiImageBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Attaches the inflated views to parent, so parent is what bind searches.
    inflater.inflate(R.layout.community_view_community_multi_image, parent);
    return bind(parent);
  }

  @NonNull
  public static CommunityViewCommunityMultiImageBinding bind(@NonNull View rootView) {
    // Looks up ivSingleImage first, then layoutImageRow; if both are absent, the exception names
    // only ivSingleImage.
    int id;
    missingId: {
      id = R.id.ivSingleImage;
      AdaptiveHeightImageView ivSingleImage = ViewBindings.findChildViewById(rootView, id);
      if (ivSingleImage == null) {
        break missingId;
      }

      id = R.id.layoutImageRow;
      LinearLayout layoutImageRow = ViewBindings.findChildViewById(rootView, id);
      if (layoutImageRow == null) {
        break missingId;
      }

      // No cast is applied, so any container type is accepted as the root.
      return new CommunityViewCommunityMultiImageBinding(rootView, ivSingleImage, layoutImageRow);
    }
    // Turns the failing id into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
