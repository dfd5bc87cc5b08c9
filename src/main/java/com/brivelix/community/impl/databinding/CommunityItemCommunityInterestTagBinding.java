/*
 * Inflates the community_item_community_interest_tag layout, or wraps a view already inflated from
 * it, and exposes its RatioFrameLayout root together with eight typed descendant views. The
 * inflate overloads funnel into bind, which is the only caller of the private constructor, so an
 * instance exists only when all eight lookups have found a view. Callers reach the tree through
 * the public final fields and getRoot.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelix.community.impl.R;
import com.brivelix.community.impl.ui.view.RatioFrameLayout;
import com.google.android.material.card.MaterialCardView;

public final class CommunityItemCommunityInterestTagBinding implements ViewBinding {
  @NonNull
  private final RatioFrameLayout rootView;

  @NonNull
  public final FrameLayout actionContainer;

  @NonNull
  public final LinearLayout contentContainer;

  /**
   * A second RatioFrameLayout, separate from rootView: findChildViewById searches the root's
   * children and their subtrees, not the root itself.
   */
  @NonNull
  public final RatioFrameLayout imageRatioRoot;

  @NonNull
  public final ImageView ivAction;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final View selectedBorder;

  @NonNull
  public final MaterialCardView tagRoot;

  @NonNull
  public final TextView tvName;

  private CommunityItemCommunityInterestTagBinding(@NonNull RatioFrameLayout rootView,
      @NonNull FrameLayout actionContainer, @NonNull LinearLayout contentContainer,
      @NonNull RatioFrameLayout imageRatioRoot, @NonNull ImageView ivAction,
      @NonNull ImageView ivCover, @NonNull View selectedBorder, @NonNull MaterialCardView tagRoot,
      @NonNull TextView tvName) {
    this.rootView = rootView;
    this.actionContainer = actionContainer;
    this.contentContainer = contentContainer;
    this.imageRatioRoot = imageRatioRoot;
    this.ivAction = ivAction;
    this.ivCover = ivCover;
    this.selectedBorder = selectedBorder;
    this.tagRoot = tagRoot;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public RatioFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommunityItemCommunityInterestTagBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, leaving the caller to add getRoot to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommunityItemCommunityInterestTagBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so attaching happens only through the addView below; a
    // non-null parent still supplies layout params for the root.
    View root = inflater.inflate(R.layout.community_item_community_interest_tag, parent, false);
    if (attachToParent) {
      // Throws if attachToParent is true while parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommunityItemCommunityInterestTagBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id to the error below.
    int id;
    missingId: {
      // Lookups run in this fixed order; if only tvName is missing, all seven earlier lookups
      // succeed before the block is left with id set to R.id.tvName.
      id = R.id.actionContainer;
      FrameLayout actionContainer = ViewBindings.findChildViewById(rootView, id);
      if (actionContainer == null) {
        break missingId;
      }

      id = R.id.contentContainer;
      LinearLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.imageRatioRoot;
      RatioFrameLayout imageRatioRoot = ViewBindings.findChildViewById(rootView, id);
      if (imageRatioRoot == null) {
        break missingId;
      }

      id = R.id.ivAction;
      ImageView ivAction = ViewBindings.findChildViewById(rootView, id);
      if (ivAction == null) {
        break missingId;
      }

      id = R.id.ivCover;
      ImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.selectedBorder;
      View selectedBorder = ViewBindings.findChildViewById(rootView, id);
      if (selectedBorder == null) {
        break missingId;
      }

      id = R.id.tagRoot;
      MaterialCardView tagRoot = ViewBindings.findChildViewById(rootView, id);
      if (tagRoot == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // Reached only when every lookup returned a view; the cast requires the layout's root
      // element to be a RatioFrameLayout.
      return new CommunityItemCommunityInterestTagBinding((RatioFrameLayout) rootView,
          actionContainer, contentContainer, imageRatioRoot, ivAction, ivCover, selectedBorder,
          tagRoot, tvName);
    }
    // getResourceName turns the failing integer id into its package-qualified resource name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
