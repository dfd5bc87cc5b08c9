/*
 * Binds the short-video page layout to typed final fields: a FrameLayout root holding twelve
 * required children, namely four LinearLayouts, three TextViews, three ImageViews, a
 * ShapeableImageView and a SurfaceView. The inflate overloads inflate the layout and pass its root
 * to bind. bind resolves each id in a fixed order and either builds the binding or throws with the
 * name of the first id not found. Once built, a binding never looks anything up again, so it stays
 * tied to the one tree it was bound from.
 */
package com.brivelix.content.detail.impl.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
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

import com.brivelix.content.detail.impl.R;
import com.google.android.material.imageview.ShapeableImageView;

/**
 * Instances exist only through bind, since the constructor is private.
 */
public final class ContentDetailShortVideoPageBinding implements ViewBinding {
  /**
   * Top view of the layout, obtained in bind by casting the given root to FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout contentDetailShortVideoActions;

  @NonNull
  public final ShapeableImageView contentDetailShortVideoAvatar;

  @NonNull
  public final LinearLayout contentDetailShortVideoComment;

  @NonNull
  public final TextView contentDetailShortVideoCommentCount;

  @NonNull
  public final ImageView contentDetailShortVideoCover;

  @NonNull
  public final LinearLayout contentDetailShortVideoFavorite;

  @NonNull
  public final TextView contentDetailShortVideoFavoriteCount;

  @NonNull
  public final ImageView contentDetailShortVideoFavoriteIcon;

  @NonNull
  public final LinearLayout contentDetailShortVideoLike;

  @NonNull
  public final TextView contentDetailShortVideoLikeCount;

  @NonNull
  public final ImageView contentDetailShortVideoLikeIcon;

  /**
   * Stored as a plain reference; the binding registers no surface callbacks, so any use of its
   * surface is up to the code that reads this field.
   */
  @NonNull
  public final SurfaceView contentDetailShortVideoSurface;

  /**
   * Only bind calls this, once every lookup has returned a view, so each stored reference is
   * non-null.
   */
  private ContentDetailShortVideoPageBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout contentDetailShortVideoActions,
      @NonNull ShapeableImageView contentDetailShortVideoAvatar,
      @NonNull LinearLayout contentDetailShortVideoComment,
      @NonNull TextView contentDetailShortVideoCommentCount,
      @NonNull ImageView contentDetailShortVideoCover,
      @NonNull LinearLayout contentDetailShortVideoFavorite,
      @NonNull TextView contentDetailShortVideoFavoriteCount,
      @NonNull ImageView contentDetailShortVideoFavoriteIcon,
      @NonNull LinearLayout contentDetailShortVideoLike,
      @NonNull TextView contentDetailShortVideoLikeCount,
      @NonNull ImageView contentDetailShortVideoLikeIcon,
      @NonNull SurfaceView contentDetailShortVideoSurface) {
    this.rootView = rootView;
    this.contentDetailShortVideoActions = contentDetailShortVideoActions;
    this.contentDetailShortVideoAvatar = contentDetailShortVideoAvatar;
    this.contentDetailShortVideoComment = contentDetailShortVideoComment;
    this.contentDetailShortVideoCommentCount = contentDetailShortVideoCommentCount;
    this.contentDetailShortVideoCover = contentDetailShortVideoCover;
    this.contentDetailShortVideoFavorite = contentDetailShortVideoFavorite;
    this.contentDetailShortVideoFavoriteCount = contentDetailShortVideoFavoriteCount;
    this.contentDetailShortVideoFavoriteIcon = contentDetailShortVideoFavoriteIcon;
    this.contentDetailShortVideoLike = contentDetailShortVideoLike;
    this.contentDetailShortVideoLikeCount = contentDetailShortVideoLikeCount;
    this.contentDetailShortVideoLikeIcon = contentDetailShortVideoLikeIcon;
    this.contentDetailShortVideoSurface = contentDetailShortVideoSurface;
  }

  /**
   * Returns the FrameLayout passed to bind; repeated calls give the same object.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentDetailShortVideoPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent needs a non-null parent, because parent.addView runs before bind and
   * would throw on null.
   */
  @NonNull
  public static ContentDetailShortVideoPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The constant false makes inflate return the layout's own root; parent, when given, is only
    // used to build that root's LayoutParams.
    View root = inflater.inflate(R.layout.content_detail_short_video_page, parent, false);
    // Attaching separately keeps root as the inflated view, so bind searches and casts the page
    // itself, not parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves all twelve children below rootView in field order and stops at the first one absent,
   * so when several views are missing only the first in that order is reported.
   */
  @NonNull
  public static ContentDetailShortVideoPageBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // The block cannot complete normally, since it ends in a return; only a break reaches the code
    // after it, with id left at the failed lookup. For example, id is
    // R.id.content_detail_short_video_cover when actions, avatar, comment and comment count were
    // all found.
    missingId: {
      id = R.id.content_detail_short_video_actions;
      // The generic lookup takes its type from this variable, so a view with this id that is not a
      // LinearLayout raises ClassCastException rather than the missing-view error.
      LinearLayout contentDetailShortVideoActions = ViewBindings.findChildViewById(rootView, id);
      if (contentDetailShortVideoActions == null) {
        break missingId;
      }

      id = R.id.content_detail_short_video_avatar;
      ShapeableImageView contentDetailShortVideoAvatar = ViewBindings.findChildViewById(rootView, id);
      if (contentDetailShortVideoAvatar == null) {
        break missingId;
      }

      id = R.id.content_detail_short_video_comment;
      LinearLayout contentDetailShortVideoComment = ViewBindings.findChildViewById(rootView, id);
      if (contentDetailShortVideoComment == null) {
        break missingId;
      }

      id = R.id.content_detail_short_video_comment_count;
      TextView contentDetailShortVideoCommentCount = ViewBindings.findChildViewById(rootView, id);
      if (contentDetailShortVideoCommentCount == null) {
        break missingId;
      }

      id = R.id.content_detail_short_video_cover;
      ImageView contentDetailShortVideoCover = ViewBindings.findChildViewById(rootView, id);
      if (contentDetailShortVideoCover == null) {
        break missingId;
      }

      id = R.id.content_detail_short_video_favorite;
      LinearLayout contentDetailShortVideoFavorite = ViewBindings.findChildViewById(rootView, id);
      if (contentDetailShortVideoFavorite == null) {
        break missingId;
      }

      id = R.id.content_detail_short_video_favorite_count;
      TextView contentDetailShortVideoFavoriteCount = ViewBindings.findChildViewById(rootView, id);
      if (contentDetailShortVideoFavoriteCount == null) {
        break missingId;
      }

      id = R.id.content_detail_short_video_favorite_icon;
      ImageView contentDetailShortVideoFavoriteIcon = ViewBindings.findChildViewById(rootView, id);
      if (contentDetailShortVideoFavoriteIcon == null) {
        break missingId;
      }

      id = R.id.content_detail_short_video_like;
      LinearLayout contentDetailShortVideoLike = ViewBindings.findChildViewById(rootView, id);
      if (contentDetailShortVideoLike == null) {
        break missingId;
      }

      id = R.id.content_detail_short_video_like_count;
      TextView contentDetailShortVideoLikeCount = ViewBindings.findChildViewById(rootView, id);
      if (contentDetailShortVideoLikeCount == null) {
        break missingId;
      }

      id = R.id.content_detail_short_video_like_icon;
      ImageView contentDetailShortVideoLikeIcon = ViewBindings.findChildViewById(rootView, id);
      if (contentDetailShortVideoLikeIcon == null) {
        break missingId;
      }

      id = R.id.content_detail_short_video_surface;
      SurfaceView contentDetailShortVideoSurface = ViewBindings.findChildViewById(rootView, id);
      if (contentDetailShortVideoSurface == null) {
        break missingId;
      }

      // The FrameLayout cast happens after all lookups, so a wrongly typed root still passes every
      // id check first and then throws ClassCastException.
      return new ContentDetailShortVideoPageBinding((FrameLayout) rootView,
          contentDetailShortVideoActions, contentDetailShortVideoAvatar,
          contentDetailShortVideoComment, contentDetailShortVideoCommentCount,
          contentDetailShortVideoCover, contentDetailShortVideoFavorite,
          contentDetailShortVideoFavoriteCount, contentDetailShortVideoFavoriteIcon,
          contentDetailShortVideoLike, contentDetailShortVideoLikeCount, contentDetailShortVideoLikeIcon,
          contentDetailShortVideoSurface);
    }
    // getResourceName gives the package-qualified name of the failed id, which says more in the
    // message than its integer value.
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries that name, so a layout without, say, the surface view fails at bind time
    // with id/content_detail_short_video_surface in the text.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
