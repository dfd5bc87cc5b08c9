/*
 * Binds the short-video screen's layout to typed fields, so callers reach its seventeen child
 * views without repeated id lookups. The inflate overloads inflate the layout resource, optionally
 * attach it, and hand the root to bind. bind resolves every id in a fixed order under that root,
 * then either builds the binding or throws with the name of the first id it could not find. The
 * root must be a ConstraintLayout, and each child must match its field's declared class. Once
 * built, the binding holds final references and never queries the view tree again, so it stays
 * tied to the one hierarchy it was bound from.
 */
package com.brivelix.content.detail.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.brivelix.content.detail.impl.R;
import com.brivelix.content.detail.impl.shortvideo.ui.ShortVideoRewardBadgeView;
import com.brivelix.content.detail.impl.shortvideo.ui.ShortVideoRewardCountdownView;
import com.brivelix.content.detail.impl.ui.video.VideoLiveCommentView;
import com.google.android.material.imageview.ShapeableImageView;

/**
 * Only bind can create instances, because the constructor is private, and every reference it
 * stores is final, so a binding always points at the views of the single tree it was bound to.
 */
public final class ContentDetailShortVideoFragmentBinding implements ViewBinding {
  /**
   * The layout's root view, returned by getRoot; bind obtains it by casting the view it is given
   * to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Public final fields give direct access to each child; all are set once in the constructor and
   * are never null after bind succeeds.
   */
  @NonNull
  public final TextView contentDetailShortVideoAuthor;

  @NonNull
  public final ImageView contentDetailShortVideoCart;

  @NonNull
  public final TextView contentDetailShortVideoError;

  @NonNull
  public final ConstraintLayout contentDetailShortVideoInfo;

  @NonNull
  public final VideoLiveCommentView contentDetailShortVideoLiveComments;

  @NonNull
  public final ProgressBar contentDetailShortVideoLoading;

  @NonNull
  public final TextView contentDetailShortVideoMoreError;

  @NonNull
  public final ViewPager2 contentDetailShortVideoPager;

  @NonNull
  public final ImageView contentDetailShortVideoPlay;

  @NonNull
  public final FrameLayout contentDetailShortVideoProduct;

  @NonNull
  public final ImageView contentDetailShortVideoProductBlur;

  @NonNull
  public final ShapeableImageView contentDetailShortVideoProductImage;

  @NonNull
  public final TextView contentDetailShortVideoProductName;

  @NonNull
  public final ProgressBar contentDetailShortVideoProgress;

  @NonNull
  public final ShortVideoRewardBadgeView contentDetailShortVideoReward;

  @NonNull
  public final ShortVideoRewardCountdownView contentDetailShortVideoRewardCountdown;

  @NonNull
  public final TextView contentDetailShortVideoSummary;

  /**
   * Called only from bind after every lookup has succeeded, with arguments in the same order as
   * the lookups; it stores them without further checks.
   */
  private ContentDetailShortVideoFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView contentDetailShortVideoAuthor, @NonNull ImageView contentDetailShortVideoCart,
      @NonNull TextView contentDetailShortVideoError,
      @NonNull ConstraintLayout contentDetailShortVideoInfo,
      @NonNull VideoLiveCommentView contentDetailShortVideoLiveComments,
      @NonNull ProgressBar contentDetailShortVideoLoading,
      @NonNull TextView contentDetailShortVideoMoreError,
      @NonNull ViewPager2 contentDetailShortVideoPager, @NonNull ImageView contentDetailShortVideoPlay,
      @NonNull FrameLayout contentDetailShortVideoProduct,
      @NonNull ImageView contentDetailShortVideoProductBlur,
      @NonNull ShapeableImageView contentDetailShortVideoProductImage,
      @NonNull TextView contentDetailShortVideoProductName,
      @NonNull ProgressBar contentDetailShortVideoProgress,
      @NonNull ShortVideoRewardBadgeView contentDetailShortVideoReward,
      @NonNull ShortVideoRewardCountdownView contentDetailShortVideoRewardCountdown,
      @NonNull TextView contentDetailShortVideoSummary) {
    this.rootView = rootView;
    this.contentDetailShortVideoAuthor = contentDetailShortVideoAuthor;
    this.contentDetailShortVideoCart = contentDetailShortVideoCart;
    this.contentDetailShortVideoError = contentDetailShortVideoError;
    this.contentDetailShortVideoInfo = contentDetailShortVideoInfo;
    this.contentDetailShortVideoLiveComments = contentDetailShortVideoLiveComments;
    this.contentDetailShortVideoLoading = contentDetailShortVideoLoading;
    this.contentDetailShortVideoMoreError = contentDetailShortVideoMoreError;
    this.contentDetailShortVideoPager = contentDetailShortVideoPager;
    this.contentDetailShortVideoPlay = contentDetailShortVideoPlay;
    this.contentDetailShortVideoProduct = contentDetailShortVideoProduct;
    this.contentDetailShortVideoProductBlur = contentDetailShortVideoProductBlur;
    this.contentDetailShortVideoProductImage = contentDetailShortVideoProductImage;
    this.contentDetailShortVideoProductName = contentDetailShortVideoProductName;
    this.contentDetailShortVideoProgress = contentDetailShortVideoProgress;
    this.contentDetailShortVideoReward = contentDetailShortVideoReward;
    this.contentDetailShortVideoRewardCountdown = contentDetailShortVideoRewardCountdown;
    this.contentDetailShortVideoSummary = contentDetailShortVideoSummary;
  }

  /**
   * Returns the same object bind received, typed as ConstraintLayout; nothing is inflated or
   * looked up again.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, the same as calling the three-argument form
   * with null and false; with no parent, the root's layout_ attributes have nothing to build
   * LayoutParams from.
   */
  @NonNull
  public static ContentDetailShortVideoFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false; with true and a null parent,
   * parent.addView throws NullPointerException before bind is reached.
   */
  @NonNull
  public static ContentDetailShortVideoFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build LayoutParams suited to it, while the constant false
    // keeps root as the layout's own top view rather than parent.
    View root = inflater.inflate(R.layout.content_detail_short_video_fragment, parent, false);
    if (attachToParent) {
      // Attaching by hand after inflating keeps root pointing at the inflated view, which bind
      // needs as the search root and for its cast.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Finds all seventeen children below rootView in the order of the fields, failing on the first
   * one absent; rootView can come from inflate or from any view inflated from the same layout.
   */
  @NonNull
  public static ContentDetailShortVideoFragmentBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // The block's only normal exit is the return at its end; each break jumps to the throw after
    // it with id still holding the failed lookup. For example, if author and cart are found but
    // error is not, id is R.id.content_detail_short_video_error and the fourteen later lookups
    // never run.
    missingId: {
      id = R.id.content_detail_short_video_author;
      // The lookup's type comes from the variable it is assigned to, so a view found under this id
      // that is not a TextView throws ClassCastException here instead of producing the
      // missing-view message.
      TextView contentDetailShortVideoAuthor = ViewBindings.findChildViewById(rootView, id);
      if (contentDetailShortVideoAuthor == null) {
        break missingId;
      }

      id = R.id.content_detail_short_video_cart;
      ImageView contentDetailShortVideoCart = ViewBindings.findChildViewById(rootView, id);
      if (contentDetailShortVideoCart == null) {
        break missingId;
      }

      id = R.id.content_detail_short_video_error;
      TextView contentDetailShortVideoError = ViewBindings.findChildViewById(rootView, id);
      if (contentDetailShortVideoError == null) {
        break missingId;
      }

      id = R.id.content_detail_short_video_info;
      ConstraintLayout contentDetailShortVideoInfo = ViewBindings.findChildViewById(rootView, id);
      if (contentDetailShortVideoInfo == null) {
        break missingId;
      }

      id = R.id.content_detail_short_video_live_comments;
      VideoLiveCommentView contentDetailShortVideoLiveComments = ViewBindings.findChildViewById(rootView, id);
      if (contentDetailShortVideoLiveComments == null) {
        break missingId;
      }

      id = R.id.content_detail_short_video_loading;
      ProgressBar contentDetailShortVideoLoading = ViewBindings.findChildViewById(rootView, id);
      if (contentDetailShortVideoLoading == null) {
        break missingId;
      }

      id = R.id.content_detail_short_video_more_error;
      TextView contentDetailShortVideoMoreError = ViewBindings.findChildViewById(rootView, id);
      if (contentDetailShortVideoMoreError == null) {
        break missingId;
      }

      id = R.id.content_detail_short_video_pager;
      ViewPager2 contentDetailShortVideoPager = ViewBindings.findChildViewById(rootView, id);
      if (contentDetailShortVideoPager == null) {
        break missingId;
      }

      id = R.id.content_detail_short_video_play;
      ImageView contentDetailShortVideoPlay = ViewBindings.findChildViewById(rootView, id);
      if (contentDetailShortVideoPlay == null) {
        break missingId;
      }

      id = R.id.content_detail_short_video_product;
      FrameLayout contentDetailShortVideoProduct = ViewBindings.findChildViewById(rootView, id);
      if (contentDetailShortVideoProduct == null) {
        break missingId;
      }

      id = R.id.content_detail_short_video_product_blur;
      ImageView contentDetailShortVideoProductBlur = ViewBindings.findChildViewById(rootView, id);
      if (contentDetailShortVideoProductBlur == null) {
        break missingId;
      }

      id = R.id.content_detail_short_video_product_image;
      ShapeableImageView contentDetailShortVideoProductImage = ViewBindings.findChildViewById(rootView, id);
      if (contentDetailShortVideoProductImage == null) {
        break missingId;
      }

      id = R.id.content_detail_short_video_product_name;
      TextView contentDetailShortVideoProductName = ViewBindings.findChildViewById(rootView, id);
      if (contentDetailShortVideoProductName == null) {
        break missingId;
      }

      id = R.id.content_detail_short_video_progress;
      ProgressBar contentDetailShortVideoProgress = ViewBindings.findChildViewById(rootView, id);
      if (contentDetailShortVideoProgress == null) {
        break missingId;
      }

      id = R.id.content_detail_short_video_reward;
      ShortVideoRewardBadgeView contentDetailShortVideoReward = ViewBindings.findChildViewById(rootView, id);
      if (contentDetailShortVideoReward == null) {
        break missingId;
      }

      id = R.id.content_detail_short_video_reward_countdown;
      ShortVideoRewardCountdownView contentDetailShortVideoRewardCountdown = ViewBindings.findChildViewById(rootView, id);
      if (contentDetailShortVideoRewardCountdown == null) {
        break missingId;
      }

      id = R.id.content_detail_short_video_summary;
      TextView contentDetailShortVideoSummary = ViewBindings.findChildViewById(rootView, id);
      if (contentDetailShortVideoSummary == null) {
        break missingId;
      }

      // The root is cast only after every child is found, so a root that is not a ConstraintLayout
      // throws ClassCastException even when all seventeen ids are present.
      return new ContentDetailShortVideoFragmentBinding((ConstraintLayout) rootView,
          contentDetailShortVideoAuthor, contentDetailShortVideoCart, contentDetailShortVideoError,
          contentDetailShortVideoInfo, contentDetailShortVideoLiveComments,
          contentDetailShortVideoLoading, contentDetailShortVideoMoreError,
          contentDetailShortVideoPager, contentDetailShortVideoPlay,
          contentDetailShortVideoProduct, contentDetailShortVideoProductBlur,
          contentDetailShortVideoProductImage, contentDetailShortVideoProductName,
          contentDetailShortVideoProgress, contentDetailShortVideoReward,
          contentDetailShortVideoRewardCountdown, contentDetailShortVideoSummary);
    }
    // Converts the numeric id into its full resource name, in package:type/entry form, so the
    // message ends with something like id/content_detail_short_video_error instead of a bare
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked exception, so inflate and bind need no throws clause; a layout that lacks any
    // of these views fails the moment it is bound rather than later on first use.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
