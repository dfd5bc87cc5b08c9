/*
 * Gives typed, final references to the fifty id-bearing views of the community detail layout plus
 * its FrameLayout root. Both inflate overloads inflate
 * R.layout.community_activity_community_detail without attaching it, add the result to the parent
 * when asked, and pass it to bind. bind looks up each id beneath the root in declaration order and
 * calls the private constructor only after all fifty are found. A missing id stops the scan and
 * throws, so a returned instance never holds a null field. Nothing here sets listeners, adapters,
 * visibility or text; every reference points into the one inflated view tree.
 */
package com.brivelix.community.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelix.community.impl.R;
import com.google.android.material.imageview.ShapeableImageView;

/**
 * Instances come only from inflate or bind, because the constructor is private. The fields are
 * final, so a binding stays tied to the tree it was built from and must be rebuilt for a newly
 * inflated layout.
 */
public final class CommunityActivityCommunityDetailBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; it is a FrameLayout because bind casts the layout
   * root to that class.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout authorContainer;

  @NonNull
  public final FrameLayout avatarContainer;

  @NonNull
  public final TextView btnDelete;

  @NonNull
  public final TextView btnFollowAuthor;

  @NonNull
  public final TextView btnLoadMoreComments;

  /**
   * An ImageView rather than a button class; no click handling is attached in this class.
   */
  @NonNull
  public final ImageView btnNavBack;

  @NonNull
  public final TextView btnPublishComment;

  @NonNull
  public final TextView btnReedit;

  @NonNull
  public final TextView btnReport;

  @NonNull
  public final TextView btnRetry;

  @NonNull
  public final ProgressBar commentLoading;

  @NonNull
  public final LinearLayout commentSection;

  @NonNull
  public final LinearLayout detailCard;

  /**
   * Like ivAvatar, this is a ShapeableImageView, so shape appearance can be set on it. It is a
   * separate view from the RecyclerView recyclerMedia.
   */
  @NonNull
  public final ShapeableImageView detailOnlyImage;

  @NonNull
  public final NestedScrollView detailScroll;

  @NonNull
  public final LinearLayout detailTagContainer;

  /**
   * A FrameLayout separate from btnFollowAuthor; both are bound, and this class attaches a
   * listener to neither.
   */
  @NonNull
  public final FrameLayout followAuthorTouchTarget;

  @NonNull
  public final ImageView ivAuditBannerIcon;

  @NonNull
  public final ShapeableImageView ivAvatar;

  @NonNull
  public final ImageView ivCertificationBadge;

  @NonNull
  public final ImageView ivDetailTag;

  @NonNull
  public final ImageView ivLike;

  @NonNull
  public final LinearLayout layoutActions;

  @NonNull
  public final LinearLayout layoutAuditBanner;

  @NonNull
  public final LinearLayout layoutCommentActionBar;

  @NonNull
  public final LinearLayout layoutContentBody;

  /**
   * This class sets no visibility on layoutLoading, layoutError or layoutInaccessible, so their
   * first state comes from the layout XML and later states come from callers.
   */
  @NonNull
  public final LinearLayout layoutError;

  @NonNull
  public final LinearLayout layoutInaccessible;

  @NonNull
  public final LinearLayout layoutLoading;

  @NonNull
  public final LinearLayout layoutRejectActionBar;

  @NonNull
  public final LinearLayout layoutRejectBanner;

  @NonNull
  public final LinearLayout likeContainer;

  @NonNull
  public final ConstraintLayout navBar;

  /**
   * This class sets no adapter or layout manager on either RecyclerView.
   */
  @NonNull
  public final RecyclerView recyclerComments;

  @NonNull
  public final RecyclerView recyclerMedia;

  @NonNull
  public final TextView tvAuditBanner;

  @NonNull
  public final TextView tvAuthorName;

  /**
   * Despite the prefix, this is a LinearLayout and not a TextView, so it has no setText; code that
   * treats it as a TextView does not compile.
   */
  @NonNull
  public final LinearLayout tvCommentEmpty;

  @NonNull
  public final TextView tvCommentError;

  @NonNull
  public final TextView tvCommentTitle;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvDetailTag;

  @NonNull
  public final TextView tvError;

  @NonNull
  public final TextView tvInaccessible;

  @NonNull
  public final TextView tvLikeCount;

  @NonNull
  public final TextView tvMeta;

  @NonNull
  public final TextView tvNavTitle;

  @NonNull
  public final TextView tvRejectAdvice;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTopic;

  private CommunityActivityCommunityDetailBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout authorContainer, @NonNull FrameLayout avatarContainer,
      @NonNull TextView btnDelete, @NonNull TextView btnFollowAuthor,
      @NonNull TextView btnLoadMoreComments, @NonNull ImageView btnNavBack,
      @NonNull TextView btnPublishComment, @NonNull TextView btnReedit, @NonNull TextView btnReport,
      @NonNull TextView btnRetry, @NonNull ProgressBar commentLoading,
      @NonNull LinearLayout commentSection, @NonNull LinearLayout detailCard,
      @NonNull ShapeableImageView detailOnlyImage, @NonNull NestedScrollView detailScroll,
      @NonNull LinearLayout detailTagContainer, @NonNull FrameLayout followAuthorTouchTarget,
      @NonNull ImageView ivAuditBannerIcon, @NonNull ShapeableImageView ivAvatar,
      @NonNull ImageView ivCertificationBadge, @NonNull ImageView ivDetailTag,
      @NonNull ImageView ivLike, @NonNull LinearLayout layoutActions,
      @NonNull LinearLayout layoutAuditBanner, @NonNull LinearLayout layoutCommentActionBar,
      @NonNull LinearLayout layoutContentBody, @NonNull LinearLayout layoutError,
      @NonNull LinearLayout layoutInaccessible, @NonNull LinearLayout layoutLoading,
      @NonNull LinearLayout layoutRejectActionBar, @NonNull LinearLayout layoutRejectBanner,
      @NonNull LinearLayout likeContainer, @NonNull ConstraintLayout navBar,
      @NonNull RecyclerView recyclerComments, @NonNull RecyclerView recyclerMedia,
      @NonNull TextView tvAuditBanner, @NonNull TextView tvAuthorName,
      @NonNull LinearLayout tvCommentEmpty, @NonNull TextView tvCommentError,
      @NonNull TextView tvCommentTitle, @NonNull TextView tvContent,
      @NonNull TextView tvDetailTag, @NonNull TextView tvError, @NonNull TextView tvInaccessible,
      @NonNull TextView tvLikeCount, @NonNull TextView tvMeta, @NonNull TextView tvNavTitle,
      @NonNull TextView tvRejectAdvice, @NonNull TextView tvTitle, @NonNull TextView tvTopic) {
    this.rootView = rootView;
    this.authorContainer = authorContainer;
    this.avatarContainer = avatarContainer;
    this.btnDelete = btnDelete;
    this.btnFollowAuthor = btnFollowAuthor;
    this.btnLoadMoreComments = btnLoadMoreComments;
    this.btnNavBack = btnNavBack;
    this.btnPublishComment = btnPublishComment;
    this.btnReedit = btnReedit;
    this.btnReport = btnReport;
    this.btnRetry = btnRetry;
    this.commentLoading = commentLoading;
    this.commentSection = commentSection;
    this.detailCard = detailCard;
    this.detailOnlyImage = detailOnlyImage;
    this.detailScroll = detailScroll;
    this.detailTagContainer = detailTagContainer;
    this.followAuthorTouchTarget = followAuthorTouchTarget;
    this.ivAuditBannerIcon = ivAuditBannerIcon;
    this.ivAvatar = ivAvatar;
    this.ivCertificationBadge = ivCertificationBadge;
    this.ivDetailTag = ivDetailTag;
    this.ivLike = ivLike;
    this.layoutActions = layoutActions;
    this.layoutAuditBanner = layoutAuditBanner;
    this.layoutCommentActionBar = layoutCommentActionBar;
    this.layoutContentBody = layoutContentBody;
    this.layoutError = layoutError;
    this.layoutInaccessible = layoutInaccessible;
    this.layoutLoading = layoutLoading;
    this.layoutRejectActionBar = layoutRejectActionBar;
    this.layoutRejectBanner = layoutRejectBanner;
    this.likeContainer = likeContainer;
    this.navBar = navBar;
    this.recyclerComments = recyclerComments;
    this.recyclerMedia = recyclerMedia;
    this.tvAuditBanner = tvAuditBanner;
    this.tvAuthorName = tvAuthorName;
    this.tvCommentEmpty = tvCommentEmpty;
    this.tvCommentError = tvCommentError;
    this.tvCommentTitle = tvCommentTitle;
    this.tvContent = tvContent;
    this.tvDetailTag = tvDetailTag;
    this.tvError = tvError;
    this.tvInaccessible = tvInaccessible;
    this.tvLikeCount = tvLikeCount;
    this.tvMeta = tvMeta;
    this.tvNavTitle = tvNavTitle;
    this.tvRejectAdvice = tvRejectAdvice;
    this.tvTitle = tvTitle;
    this.tvTopic = tvTopic;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the same view that bind received; after the single-argument inflate, it is the
    // unattached layout root.
    return rootView;
  }

  @NonNull
  public static CommunityActivityCommunityDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflater creates no LayoutParams for the root, so the root element's
    // layout_width and layout_height take effect only once some parent supplies params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommunityActivityCommunityDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, even when a parent is given. The parent then only
    // supplies LayoutParams, and inflate returns the layout root rather than the parent, which is
    // the view bind needs.
    View root = inflater.inflate(R.layout.community_activity_community_detail, parent, false);
    // When attachToParent is true, the parent must be non-null or addView throws. The view is
    // added before bind runs, so it stays in the hierarchy even if bind then throws for a missing
    // id.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind works on the inflated root whether or not it was attached, and it never touches the
    // parent.
    return bind(root);
  }

  @NonNull
  public static CommunityActivityCommunityDetailBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step writes id before the lookup, so when a lookup fails and breaks out of this block,
    // id still names the failed view for the message below. The scan stops at the first missing
    // view. For example, if only tvMeta were absent, the forty-five lookups before it succeed, id
    // is left as R.id.tvMeta, and the four after it are never searched.
    missingId: {
      id = R.id.authorContainer;
      // findChildViewById searches below rootView and returns null when no view carries the id.
      // Its generic result is cast at this assignment, so a view of another class under this id
      // throws ClassCastException instead of breaking out.
      LinearLayout authorContainer = ViewBindings.findChildViewById(rootView, id);
      if (authorContainer == null) {
        break missingId;
      }

      id = R.id.avatarContainer;
      FrameLayout avatarContainer = ViewBindings.findChildViewById(rootView, id);
      if (avatarContainer == null) {
        break missingId;
      }

      id = R.id.btnDelete;
      TextView btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btnFollowAuthor;
      TextView btnFollowAuthor = ViewBindings.findChildViewById(rootView, id);
      if (btnFollowAuthor == null) {
        break missingId;
      }

      id = R.id.btnLoadMoreComments;
      TextView btnLoadMoreComments = ViewBindings.findChildViewById(rootView, id);
      if (btnLoadMoreComments == null) {
        break missingId;
      }

      id = R.id.btnNavBack;
      ImageView btnNavBack = ViewBindings.findChildViewById(rootView, id);
      if (btnNavBack == null) {
        break missingId;
      }

      id = R.id.btnPublishComment;
      TextView btnPublishComment = ViewBindings.findChildViewById(rootView, id);
      if (btnPublishComment == null) {
        break missingId;
      }

      id = R.id.btnReedit;
      TextView btnReedit = ViewBindings.findChildViewById(rootView, id);
      if (btnReedit == null) {
        break missingId;
      }

      id = R.id.btnReport;
      TextView btnReport = ViewBindings.findChildViewById(rootView, id);
      if (btnReport == null) {
        break missingId;
      }

      id = R.id.btnRetry;
      TextView btnRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnRetry == null) {
        break missingId;
      }

      id = R.id.commentLoading;
      ProgressBar commentLoading = ViewBindings.findChildViewById(rootView, id);
      if (commentLoading == null) {
        break missingId;
      }

      id = R.id.commentSection;
      LinearLayout commentSection = ViewBindings.findChildViewById(rootView, id);
      if (commentSection == null) {
        break missingId;
      }

      id = R.id.detailCard;
      LinearLayout detailCard = ViewBindings.findChildViewById(rootView, id);
      if (detailCard == null) {
        break missingId;
      }

      id = R.id.detailOnlyImage;
      ShapeableImageView detailOnlyImage = ViewBindings.findChildViewById(rootView, id);
      if (detailOnlyImage == null) {
        break missingId;
      }

      id = R.id.detailScroll;
      NestedScrollView detailScroll = ViewBindings.findChildViewById(rootView, id);
      if (detailScroll == null) {
        break missingId;
      }

      id = R.id.detailTagContainer;
      LinearLayout detailTagContainer = ViewBindings.findChildViewById(rootView, id);
      if (detailTagContainer == null) {
        break missingId;
      }

      id = R.id.followAuthorTouchTarget;
      FrameLayout followAuthorTouchTarget = ViewBindings.findChildViewById(rootView, id);
      if (followAuthorTouchTarget == null) {
        break missingId;
      }

      id = R.id.ivAuditBannerIcon;
      ImageView ivAuditBannerIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivAuditBannerIcon == null) {
        break missingId;
      }

      id = R.id.ivAvatar;
      ShapeableImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.ivCertificationBadge;
      ImageView ivCertificationBadge = ViewBindings.findChildViewById(rootView, id);
      if (ivCertificationBadge == null) {
        break missingId;
      }

      id = R.id.ivDetailTag;
      ImageView ivDetailTag = ViewBindings.findChildViewById(rootView, id);
      if (ivDetailTag == null) {
        break missingId;
      }

      id = R.id.ivLike;
      ImageView ivLike = ViewBindings.findChildViewById(rootView, id);
      if (ivLike == null) {
        break missingId;
      }

      id = R.id.layoutActions;
      LinearLayout layoutActions = ViewBindings.findChildViewById(rootView, id);
      if (layoutActions == null) {
        break missingId;
      }

      id = R.id.layoutAuditBanner;
      LinearLayout layoutAuditBanner = ViewBindings.findChildViewById(rootView, id);
      if (layoutAuditBanner == null) {
        break missingId;
      }

      id = R.id.layoutCommentActionBar;
      LinearLayout layoutCommentActionBar = ViewBindings.findChildViewById(rootView, id);
      if (layoutCommentActionBar == null) {
        break missingId;
      }

      id = R.id.layoutContentBody;
      LinearLayout layoutContentBody = ViewBindings.findChildViewById(rootView, id);
      if (layoutContentBody == null) {
        break missingId;
      }

      id = R.id.layoutError;
      LinearLayout layoutError = ViewBindings.findChildViewById(rootView, id);
      if (layoutError == null) {
        break missingId;
      }

      id = R.id.layoutInaccessible;
      LinearLayout layoutInaccessible = ViewBindings.findChildViewById(rootView, id);
      if (layoutInaccessible == null) {
        break missingId;
      }

      id = R.id.layoutLoading;
      LinearLayout layoutLoading = ViewBindings.findChildViewById(rootView, id);
      if (layoutLoading == null) {
        break missingId;
      }

      id = R.id.layoutRejectActionBar;
      LinearLayout layoutRejectActionBar = ViewBindings.findChildViewById(rootView, id);
      if (layoutRejectActionBar == null) {
        break missingId;
      }

      id = R.id.layoutRejectBanner;
      LinearLayout layoutRejectBanner = ViewBindings.findChildViewById(rootView, id);
      if (layoutRejectBanner == null) {
        break missingId;
      }

      id = R.id.likeContainer;
      LinearLayout likeContainer = ViewBindings.findChildViewById(rootView, id);
      if (likeContainer == null) {
        break missingId;
      }

      id = R.id.navBar;
      ConstraintLayout navBar = ViewBindings.findChildViewById(rootView, id);
      if (navBar == null) {
        break missingId;
      }

      id = R.id.recyclerComments;
      RecyclerView recyclerComments = ViewBindings.findChildViewById(rootView, id);
      if (recyclerComments == null) {
        break missingId;
      }

      id = R.id.recyclerMedia;
      RecyclerView recyclerMedia = ViewBindings.findChildViewById(rootView, id);
      if (recyclerMedia == null) {
        break missingId;
      }

      id = R.id.tvAuditBanner;
      TextView tvAuditBanner = ViewBindings.findChildViewById(rootView, id);
      if (tvAuditBanner == null) {
        break missingId;
      }

      id = R.id.tvAuthorName;
      TextView tvAuthorName = ViewBindings.findChildViewById(rootView, id);
      if (tvAuthorName == null) {
        break missingId;
      }

      // Requested as a LinearLayout to match the field type; the lookup itself matches on the id
      // alone.
      id = R.id.tvCommentEmpty;
      LinearLayout tvCommentEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvCommentEmpty == null) {
        break missingId;
      }

      id = R.id.tvCommentError;
      TextView tvCommentError = ViewBindings.findChildViewById(rootView, id);
      if (tvCommentError == null) {
        break missingId;
      }

      id = R.id.tvCommentTitle;
      TextView tvCommentTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCommentTitle == null) {
        break missingId;
      }

      id = R.id.tvContent;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tvDetailTag;
      TextView tvDetailTag = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailTag == null) {
        break missingId;
      }

      id = R.id.tvError;
      TextView tvError = ViewBindings.findChildViewById(rootView, id);
      if (tvError == null) {
        break missingId;
      }

      id = R.id.tvInaccessible;
      TextView tvInaccessible = ViewBindings.findChildViewById(rootView, id);
      if (tvInaccessible == null) {
        break missingId;
      }

      id = R.id.tvLikeCount;
      TextView tvLikeCount = ViewBindings.findChildViewById(rootView, id);
      if (tvLikeCount == null) {
        break missingId;
      }

      id = R.id.tvMeta;
      TextView tvMeta = ViewBindings.findChildViewById(rootView, id);
      if (tvMeta == null) {
        break missingId;
      }

      id = R.id.tvNavTitle;
      TextView tvNavTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvNavTitle == null) {
        break missingId;
      }

      id = R.id.tvRejectAdvice;
      TextView tvRejectAdvice = ViewBindings.findChildViewById(rootView, id);
      if (tvRejectAdvice == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // This is the last lookup; passing it means every one of the fifty ids resolved to a
      // non-null view.
      id = R.id.tvTopic;
      TextView tvTopic = ViewBindings.findChildViewById(rootView, id);
      if (tvTopic == null) {
        break missingId;
      }

      // Reached only when all lookups succeeded. The cast requires the layout's root element to be
      // a FrameLayout; any other root class throws ClassCastException here rather than the
      // missing-view error.
      return new CommunityActivityCommunityDetailBinding((FrameLayout) rootView, authorContainer,
          avatarContainer, btnDelete, btnFollowAuthor, btnLoadMoreComments, btnNavBack,
          btnPublishComment, btnReedit, btnReport, btnRetry, commentLoading, commentSection,
          detailCard, detailOnlyImage, detailScroll, detailTagContainer, followAuthorTouchTarget,
          ivAuditBannerIcon, ivAvatar, ivCertificationBadge, ivDetailTag, ivLike, layoutActions,
          layoutAuditBanner, layoutCommentActionBar, layoutContentBody, layoutError,
          layoutInaccessible, layoutLoading, layoutRejectActionBar, layoutRejectBanner, likeContainer,
          navBar, recyclerComments, recyclerMedia, tvAuditBanner, tvAuthorName, tvCommentEmpty,
          tvCommentError, tvCommentTitle, tvContent, tvDetailTag, tvError, tvInaccessible,
          tvLikeCount, tvMeta, tvNavTitle, tvRejectAdvice, tvTitle, tvTopic);
    }
    // Runs only after a break. getResourceName turns the int id into its full package:type/entry
    // name, so a missing tvTopic produces a message ending in ":id/tvTopic" rather than a bare
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    // No partial binding is returned. A layout change that removes or renames any of these ids
    // fails here on the first bind, reporting the earliest missing id in lookup order.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
