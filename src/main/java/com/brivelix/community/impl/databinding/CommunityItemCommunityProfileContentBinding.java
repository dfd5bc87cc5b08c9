/*
 * Binds the views of the community_item_community_profile_content layout to typed final fields, so
 * callers reach each child without their own lookups. Both inflate overloads inflate the layout
 * and hand its root to bind. bind resolves all forty required children beneath the root and only
 * then calls the private constructor, so a built instance never holds a null view. The first child
 * that cannot be found ends bind with a NullPointerException naming its resource. Instances keep
 * no state beyond these view references, and nothing is shared between them.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelix.community.impl.R;
import com.brivelix.community.impl.comm.view.CommunityTopCropImageView;
import com.google.android.material.imageview.ShapeableImageView;

/**
 * Holds the views of one inflated copy of the layout. Each public field is final and set once, so
 * the references stay fixed for the binding's life even though the views they point to stay
 * mutable.
 */
public final class CommunityItemCommunityProfileContentBinding implements ViewBinding {
  /**
   * Private and reachable only through getRoot(). It is the very view handed to bind, cast to
   * FrameLayout, and not a child found by id like the public fields.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout auditFailedContainer;

  @NonNull
  public final LinearLayout authorContainer;

  @NonNull
  public final LinearLayout authorFeedTagContainer;

  @NonNull
  public final LinearLayout authorMetaContainer;

  @NonNull
  public final FrameLayout avatarContainer;

  @NonNull
  public final TextView btnReport;

  @NonNull
  public final LinearLayout cardContainer;

  @NonNull
  public final LinearLayout commentContainer;

  @NonNull
  public final LinearLayout feedTagContainer;

  @NonNull
  public final ImageView ivAuditing;

  @NonNull
  public final ImageView ivAuthorFeedTagIcon;

  /**
   * Declared as Material's ShapeableImageView, so the view under this id must be that class or a
   * subclass. Otherwise the implicit cast of the lookup result in bind throws ClassCastException.
   */
  @NonNull
  public final ShapeableImageView ivAvatar;

  @NonNull
  public final ImageView ivCertificationBadge;

  @NonNull
  public final ImageView ivComment;

  @NonNull
  public final ImageView ivFeedTagIcon;

  @NonNull
  public final ImageView ivLike;

  @NonNull
  public final ImageView ivOffShelf;

  /**
   * Uses the module's CommunityTopCropImageView, as ivVideoCover does. bind casts the found view
   * to this type, so a plain ImageView under this id fails there with ClassCastException.
   */
  @NonNull
  public final CommunityTopCropImageView ivSingleImage;

  @NonNull
  public final ImageView ivSingleImagePlay;

  @NonNull
  public final ImageView ivSingleVideoSound;

  @NonNull
  public final CommunityTopCropImageView ivVideoCover;

  @NonNull
  public final ImageView ivVideoPlay;

  @NonNull
  public final ImageView ivVideoSound;

  @NonNull
  public final LinearLayout likeContainer;

  @NonNull
  public final LinearLayout profileMetaContainer;

  /**
   * Bound as a bare RecyclerView. Nothing in this class sets an adapter or layout manager, so the
   * caller must supply both before the list shows items.
   */
  @NonNull
  public final RecyclerView rvImages;

  @NonNull
  public final FrameLayout singleImageContainer;

  @NonNull
  public final TextView tvAuditFailed;

  @NonNull
  public final TextView tvAuthorFeedTag;

  @NonNull
  public final TextView tvAuthorMeta;

  @NonNull
  public final TextView tvAuthorName;

  @NonNull
  public final TextView tvCommentCount;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvFeedTag;

  @NonNull
  public final TextView tvLikeCount;

  @NonNull
  public final TextView tvMeta;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTopic;

  @NonNull
  public final TextView tvVideoDuration;

  @NonNull
  public final ConstraintLayout videoContainer;

  /**
   * Private, so instances come only from bind, either directly or through inflate. The parameters
   * follow the same alphabetical order as the lookups in bind, and each is stored as given.
   */
  private CommunityItemCommunityProfileContentBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout auditFailedContainer, @NonNull LinearLayout authorContainer,
      @NonNull LinearLayout authorFeedTagContainer, @NonNull LinearLayout authorMetaContainer,
      @NonNull FrameLayout avatarContainer, @NonNull TextView btnReport,
      @NonNull LinearLayout cardContainer, @NonNull LinearLayout commentContainer,
      @NonNull LinearLayout feedTagContainer, @NonNull ImageView ivAuditing,
      @NonNull ImageView ivAuthorFeedTagIcon, @NonNull ShapeableImageView ivAvatar,
      @NonNull ImageView ivCertificationBadge, @NonNull ImageView ivComment,
      @NonNull ImageView ivFeedTagIcon, @NonNull ImageView ivLike, @NonNull ImageView ivOffShelf,
      @NonNull CommunityTopCropImageView ivSingleImage, @NonNull ImageView ivSingleImagePlay,
      @NonNull ImageView ivSingleVideoSound, @NonNull CommunityTopCropImageView ivVideoCover,
      @NonNull ImageView ivVideoPlay, @NonNull ImageView ivVideoSound,
      @NonNull LinearLayout likeContainer, @NonNull LinearLayout profileMetaContainer,
      @NonNull RecyclerView rvImages, @NonNull FrameLayout singleImageContainer,
      @NonNull TextView tvAuditFailed, @NonNull TextView tvAuthorFeedTag,
      @NonNull TextView tvAuthorMeta, @NonNull TextView tvAuthorName,
      @NonNull TextView tvCommentCount, @NonNull TextView tvContent, @NonNull TextView tvFeedTag,
      @NonNull TextView tvLikeCount, @NonNull TextView tvMeta, @NonNull TextView tvTitle,
      @NonNull TextView tvTopic, @NonNull TextView tvVideoDuration,
      @NonNull ConstraintLayout videoContainer) {
    // Assignments only; the constructor does no lookup or validation, so every check lives in
    // bind.
    this.rootView = rootView;
    this.auditFailedContainer = auditFailedContainer;
    this.authorContainer = authorContainer;
    this.authorFeedTagContainer = authorFeedTagContainer;
    this.authorMetaContainer = authorMetaContainer;
    this.avatarContainer = avatarContainer;
    this.btnReport = btnReport;
    this.cardContainer = cardContainer;
    this.commentContainer = commentContainer;
    this.feedTagContainer = feedTagContainer;
    this.ivAuditing = ivAuditing;
    this.ivAuthorFeedTagIcon = ivAuthorFeedTagIcon;
    this.ivAvatar = ivAvatar;
    this.ivCertificationBadge = ivCertificationBadge;
    this.ivComment = ivComment;
    this.ivFeedTagIcon = ivFeedTagIcon;
    this.ivLike = ivLike;
    this.ivOffShelf = ivOffShelf;
    this.ivSingleImage = ivSingleImage;
    this.ivSingleImagePlay = ivSingleImagePlay;
    this.ivSingleVideoSound = ivSingleVideoSound;
    this.ivVideoCover = ivVideoCover;
    this.ivVideoPlay = ivVideoPlay;
    this.ivVideoSound = ivVideoSound;
    this.likeContainer = likeContainer;
    this.profileMetaContainer = profileMetaContainer;
    this.rvImages = rvImages;
    this.singleImageContainer = singleImageContainer;
    this.tvAuditFailed = tvAuditFailed;
    this.tvAuthorFeedTag = tvAuthorFeedTag;
    this.tvAuthorMeta = tvAuthorMeta;
    this.tvAuthorName = tvAuthorName;
    this.tvCommentCount = tvCommentCount;
    this.tvContent = tvContent;
    this.tvFeedTag = tvFeedTag;
    this.tvLikeCount = tvLikeCount;
    this.tvMeta = tvMeta;
    this.tvTitle = tvTitle;
    this.tvTopic = tvTopic;
    this.tvVideoDuration = tvVideoDuration;
    this.videoContainer = videoContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the view bind received. When inflate ran with attachToParent false, this is the view
    // the caller still has to add to a parent.
    return rootView;
  }

  @NonNull
  public static CommunityItemCommunityProfileContentBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root gets no LayoutParams from a parent during inflation and
    // its layout_ attributes are dropped. The caller attaches the root later, if at all.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommunityItemCommunityProfileContentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here. A non-null parent still lets the inflater build LayoutParams
    // for the root, while false makes inflate return the layout root itself instead of parent,
    // which is the view bind must receive.
    View root = inflater.inflate(R.layout.community_item_community_profile_content, parent, false);
    // Adding after inflation gives the same result as attaching during it. When attachToParent is
    // true, parent must be non-null for addView to be called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommunityItemCommunityProfileContentBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // Labeled block used as a forward jump: each failed lookup breaks out with id still holding
    // that lookup's resource id, skipping the return, and the code after the block turns id into a
    // name. For example, if tvTitle is the first absent view, the break leaves id = R.id.tvTitle
    // and the thrown message ends with the entry name tvTitle.
    missingId: {
      // Lookups run in alphabetical order of id name and stop at the first failure. When several
      // views are absent, only the alphabetically first is reported and later ids are not
      // searched.
      id = R.id.auditFailedContainer;
      // findChildViewById searches the children of rootView and their descendants but never
      // rootView itself, and returns null when no such id exists. The result is cast to
      // LinearLayout on assignment, so a view of the wrong type throws ClassCastException instead
      // of giving null.
      LinearLayout auditFailedContainer = ViewBindings.findChildViewById(rootView, id);
      if (auditFailedContainer == null) {
        break missingId;
      }

      id = R.id.authorContainer;
      LinearLayout authorContainer = ViewBindings.findChildViewById(rootView, id);
      if (authorContainer == null) {
        break missingId;
      }

      id = R.id.authorFeedTagContainer;
      LinearLayout authorFeedTagContainer = ViewBindings.findChildViewById(rootView, id);
      if (authorFeedTagContainer == null) {
        break missingId;
      }

      id = R.id.authorMetaContainer;
      LinearLayout authorMetaContainer = ViewBindings.findChildViewById(rootView, id);
      if (authorMetaContainer == null) {
        break missingId;
      }

      id = R.id.avatarContainer;
      FrameLayout avatarContainer = ViewBindings.findChildViewById(rootView, id);
      if (avatarContainer == null) {
        break missingId;
      }

      id = R.id.btnReport;
      TextView btnReport = ViewBindings.findChildViewById(rootView, id);
      if (btnReport == null) {
        break missingId;
      }

      id = R.id.cardContainer;
      LinearLayout cardContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardContainer == null) {
        break missingId;
      }

      id = R.id.commentContainer;
      LinearLayout commentContainer = ViewBindings.findChildViewById(rootView, id);
      if (commentContainer == null) {
        break missingId;
      }

      id = R.id.feedTagContainer;
      LinearLayout feedTagContainer = ViewBindings.findChildViewById(rootView, id);
      if (feedTagContainer == null) {
        break missingId;
      }

      id = R.id.ivAuditing;
      ImageView ivAuditing = ViewBindings.findChildViewById(rootView, id);
      if (ivAuditing == null) {
        break missingId;
      }

      id = R.id.ivAuthorFeedTagIcon;
      ImageView ivAuthorFeedTagIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivAuthorFeedTagIcon == null) {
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

      id = R.id.ivComment;
      ImageView ivComment = ViewBindings.findChildViewById(rootView, id);
      if (ivComment == null) {
        break missingId;
      }

      id = R.id.ivFeedTagIcon;
      ImageView ivFeedTagIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivFeedTagIcon == null) {
        break missingId;
      }

      id = R.id.ivLike;
      ImageView ivLike = ViewBindings.findChildViewById(rootView, id);
      if (ivLike == null) {
        break missingId;
      }

      id = R.id.ivOffShelf;
      ImageView ivOffShelf = ViewBindings.findChildViewById(rootView, id);
      if (ivOffShelf == null) {
        break missingId;
      }

      id = R.id.ivSingleImage;
      // A matching id on a view that is not a CommunityTopCropImageView fails here with
      // ClassCastException, not through the missingId break.
      CommunityTopCropImageView ivSingleImage = ViewBindings.findChildViewById(rootView, id);
      if (ivSingleImage == null) {
        break missingId;
      }

      id = R.id.ivSingleImagePlay;
      ImageView ivSingleImagePlay = ViewBindings.findChildViewById(rootView, id);
      if (ivSingleImagePlay == null) {
        break missingId;
      }

      id = R.id.ivSingleVideoSound;
      ImageView ivSingleVideoSound = ViewBindings.findChildViewById(rootView, id);
      if (ivSingleVideoSound == null) {
        break missingId;
      }

      id = R.id.ivVideoCover;
      CommunityTopCropImageView ivVideoCover = ViewBindings.findChildViewById(rootView, id);
      if (ivVideoCover == null) {
        break missingId;
      }

      id = R.id.ivVideoPlay;
      ImageView ivVideoPlay = ViewBindings.findChildViewById(rootView, id);
      if (ivVideoPlay == null) {
        break missingId;
      }

      id = R.id.ivVideoSound;
      ImageView ivVideoSound = ViewBindings.findChildViewById(rootView, id);
      if (ivVideoSound == null) {
        break missingId;
      }

      id = R.id.likeContainer;
      LinearLayout likeContainer = ViewBindings.findChildViewById(rootView, id);
      if (likeContainer == null) {
        break missingId;
      }

      id = R.id.profileMetaContainer;
      LinearLayout profileMetaContainer = ViewBindings.findChildViewById(rootView, id);
      if (profileMetaContainer == null) {
        break missingId;
      }

      id = R.id.rvImages;
      RecyclerView rvImages = ViewBindings.findChildViewById(rootView, id);
      if (rvImages == null) {
        break missingId;
      }

      id = R.id.singleImageContainer;
      FrameLayout singleImageContainer = ViewBindings.findChildViewById(rootView, id);
      if (singleImageContainer == null) {
        break missingId;
      }

      id = R.id.tvAuditFailed;
      TextView tvAuditFailed = ViewBindings.findChildViewById(rootView, id);
      if (tvAuditFailed == null) {
        break missingId;
      }

      id = R.id.tvAuthorFeedTag;
      TextView tvAuthorFeedTag = ViewBindings.findChildViewById(rootView, id);
      if (tvAuthorFeedTag == null) {
        break missingId;
      }

      id = R.id.tvAuthorMeta;
      TextView tvAuthorMeta = ViewBindings.findChildViewById(rootView, id);
      if (tvAuthorMeta == null) {
        break missingId;
      }

      id = R.id.tvAuthorName;
      TextView tvAuthorName = ViewBindings.findChildViewById(rootView, id);
      if (tvAuthorName == null) {
        break missingId;
      }

      id = R.id.tvCommentCount;
      TextView tvCommentCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCommentCount == null) {
        break missingId;
      }

      id = R.id.tvContent;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tvFeedTag;
      TextView tvFeedTag = ViewBindings.findChildViewById(rootView, id);
      if (tvFeedTag == null) {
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

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvTopic;
      TextView tvTopic = ViewBindings.findChildViewById(rootView, id);
      if (tvTopic == null) {
        break missingId;
      }

      id = R.id.tvVideoDuration;
      TextView tvVideoDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoDuration == null) {
        break missingId;
      }

      id = R.id.videoContainer;
      // Last lookup; passing it means every one of the forty required children exists under
      // rootView.
      ConstraintLayout videoContainer = ViewBindings.findChildViewById(rootView, id);
      if (videoContainer == null) {
        break missingId;
      }

      // Reached only after all lookups succeed. The root is cast to FrameLayout here, last, so a
      // root of another type surfaces as ClassCastException and only once every child has been
      // found.
      return new CommunityItemCommunityProfileContentBinding((FrameLayout) rootView,
          auditFailedContainer, authorContainer, authorFeedTagContainer, authorMetaContainer,
          avatarContainer, btnReport, cardContainer, commentContainer, feedTagContainer, ivAuditing,
          ivAuthorFeedTagIcon, ivAvatar, ivCertificationBadge, ivComment, ivFeedTagIcon, ivLike,
          ivOffShelf, ivSingleImage, ivSingleImagePlay, ivSingleVideoSound, ivVideoCover,
          ivVideoPlay, ivVideoSound, likeContainer, profileMetaContainer, rvImages,
          singleImageContainer, tvAuditFailed, tvAuthorFeedTag, tvAuthorMeta, tvAuthorName,
          tvCommentCount, tvContent, tvFeedTag, tvLikeCount, tvMeta, tvTitle, tvTopic,
          tvVideoDuration, videoContainer);
    }
    // Only the break paths reach this line. getResourceName gives the full package:type/entry form
    // of id, so the message names the missing view. The failure is thrown rather than returned, so
    // no partly bound instance escapes.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
