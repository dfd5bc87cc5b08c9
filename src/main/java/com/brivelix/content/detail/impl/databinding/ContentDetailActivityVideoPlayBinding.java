/*
 * Looks up the views of the content_detail_activity_video_play layout once and keeps them as final
 * fields, so callers read them without repeated id searches. inflate inflates the layout and hands
 * the root to bind. bind finds each child by id, in field order, and the first one it cannot find
 * ends the lookup with a NullPointerException naming that id. The private rootView returned by
 * getRoot and the public contentDetailVideoRoot refer to the same object.
 */
package com.brivelix.content.detail.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelix.content.detail.impl.R;
import com.brivelix.content.detail.impl.ui.video.VideoLiveCommentView;

/**
 * Typed references to the views of content_detail_activity_video_play; the root is contentDetailVideoRoot.
 */
public final class ContentDetailActivityVideoPlayBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * This field is not looked up by id. bind casts the root it was given, so the layout's top view
   * must be a FrameLayout.
   */
  @NonNull
  public final FrameLayout contentDetailVideoRoot;

  @NonNull
  public final ImageButton contentDetailVideoBack;

  @NonNull
  public final LinearLayout contentDetailVideoBottomPanel;

  @NonNull
  public final LinearLayout contentDetailVideoCollectionEntry;

  @NonNull
  public final TextView contentDetailVideoCollectionIndex;

  @NonNull
  public final TextView contentDetailVideoCollectionTitle;

  @NonNull
  public final LinearLayout contentDetailVideoComment;

  @NonNull
  public final TextView contentDetailVideoCommentCount;

  @NonNull
  public final TextView contentDetailVideoCurrentTime;

  @NonNull
  public final TextView contentDetailVideoDurationTime;

  @NonNull
  public final TextView contentDetailVideoError;

  @NonNull
  public final LinearLayout contentDetailVideoFavorite;

  @NonNull
  public final TextView contentDetailVideoFavoriteCount;

  @NonNull
  public final ImageView contentDetailVideoFavoriteIcon;

  @NonNull
  public final ImageButton contentDetailVideoFullscreen;

  @NonNull
  public final LinearLayout contentDetailVideoInteractionBar;

  @NonNull
  public final LinearLayout contentDetailVideoLike;

  @NonNull
  public final TextView contentDetailVideoLikeCount;

  @NonNull
  public final ImageView contentDetailVideoLikeIcon;

  @NonNull
  public final VideoLiveCommentView contentDetailVideoLiveComments;

  @NonNull
  public final ProgressBar contentDetailVideoLoading;

  @NonNull
  public final TextView contentDetailVideoMeta;

  @NonNull
  public final ViewPager2 contentDetailVideoPager;

  @NonNull
  public final ImageButton contentDetailVideoPlayAction;

  @NonNull
  public final LinearLayout contentDetailVideoPlayPanel;

  @NonNull
  public final TextView contentDetailVideoPlayPanelTime;

  @NonNull
  public final SeekBar contentDetailVideoProgress;

  @NonNull
  public final TextView contentDetailVideoQuality;

  @NonNull
  public final View contentDetailVideoStatusBarSpacer;

  @NonNull
  public final TextView contentDetailVideoTitle;

  @NonNull
  public final LinearLayout contentDetailVideoTopBar;

  /**
   * The constructor is private, so instances come only from bind, which has already checked every
   * view.
   */
  private ContentDetailActivityVideoPlayBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout contentDetailVideoRoot, @NonNull ImageButton contentDetailVideoBack, @NonNull LinearLayout contentDetailVideoBottomPanel, @NonNull LinearLayout contentDetailVideoCollectionEntry, @NonNull TextView contentDetailVideoCollectionIndex, @NonNull TextView contentDetailVideoCollectionTitle, @NonNull LinearLayout contentDetailVideoComment, @NonNull TextView contentDetailVideoCommentCount, @NonNull TextView contentDetailVideoCurrentTime, @NonNull TextView contentDetailVideoDurationTime, @NonNull TextView contentDetailVideoError, @NonNull LinearLayout contentDetailVideoFavorite, @NonNull TextView contentDetailVideoFavoriteCount, @NonNull ImageView contentDetailVideoFavoriteIcon, @NonNull ImageButton contentDetailVideoFullscreen, @NonNull LinearLayout contentDetailVideoInteractionBar, @NonNull LinearLayout contentDetailVideoLike, @NonNull TextView contentDetailVideoLikeCount, @NonNull ImageView contentDetailVideoLikeIcon, @NonNull VideoLiveCommentView contentDetailVideoLiveComments, @NonNull ProgressBar contentDetailVideoLoading, @NonNull TextView contentDetailVideoMeta, @NonNull ViewPager2 contentDetailVideoPager, @NonNull ImageButton contentDetailVideoPlayAction, @NonNull LinearLayout contentDetailVideoPlayPanel, @NonNull TextView contentDetailVideoPlayPanelTime, @NonNull SeekBar contentDetailVideoProgress, @NonNull TextView contentDetailVideoQuality, @NonNull View contentDetailVideoStatusBarSpacer, @NonNull TextView contentDetailVideoTitle, @NonNull LinearLayout contentDetailVideoTopBar) {
    // Assignments follow parameter order. bind's call must pass its arguments in this same order,
    // because many parameters share a type and a swapped pair would still compile.
    this.rootView = rootView;
    this.contentDetailVideoRoot = contentDetailVideoRoot;
    this.contentDetailVideoBack = contentDetailVideoBack;
    this.contentDetailVideoBottomPanel = contentDetailVideoBottomPanel;
    this.contentDetailVideoCollectionEntry = contentDetailVideoCollectionEntry;
    this.contentDetailVideoCollectionIndex = contentDetailVideoCollectionIndex;
    this.contentDetailVideoCollectionTitle = contentDetailVideoCollectionTitle;
    this.contentDetailVideoComment = contentDetailVideoComment;
    this.contentDetailVideoCommentCount = contentDetailVideoCommentCount;
    this.contentDetailVideoCurrentTime = contentDetailVideoCurrentTime;
    this.contentDetailVideoDurationTime = contentDetailVideoDurationTime;
    this.contentDetailVideoError = contentDetailVideoError;
    this.contentDetailVideoFavorite = contentDetailVideoFavorite;
    this.contentDetailVideoFavoriteCount = contentDetailVideoFavoriteCount;
    this.contentDetailVideoFavoriteIcon = contentDetailVideoFavoriteIcon;
    this.contentDetailVideoFullscreen = contentDetailVideoFullscreen;
    this.contentDetailVideoInteractionBar = contentDetailVideoInteractionBar;
    this.contentDetailVideoLike = contentDetailVideoLike;
    this.contentDetailVideoLikeCount = contentDetailVideoLikeCount;
    this.contentDetailVideoLikeIcon = contentDetailVideoLikeIcon;
    this.contentDetailVideoLiveComments = contentDetailVideoLiveComments;
    this.contentDetailVideoLoading = contentDetailVideoLoading;
    this.contentDetailVideoMeta = contentDetailVideoMeta;
    this.contentDetailVideoPager = contentDetailVideoPager;
    this.contentDetailVideoPlayAction = contentDetailVideoPlayAction;
    this.contentDetailVideoPlayPanel = contentDetailVideoPlayPanel;
    this.contentDetailVideoPlayPanelTime = contentDetailVideoPlayPanelTime;
    this.contentDetailVideoProgress = contentDetailVideoProgress;
    this.contentDetailVideoQuality = contentDetailVideoQuality;
    this.contentDetailVideoStatusBarSpacer = contentDetailVideoStatusBarSpacer;
    this.contentDetailVideoTitle = contentDetailVideoTitle;
    this.contentDetailVideoTopBar = contentDetailVideoTopBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentDetailActivityVideoPlayBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so layout params on the XML root are not
    // applied until the view is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentDetailActivityVideoPlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, then adds the root by hand. A non-null
    // parent still supplies layout params during inflation.
    View root = inflater.inflate(R.layout.content_detail_activity_video_play, parent, false);
    // With attachToParent true a parent is required, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attaching, so a missing id throws while the root is already in the parent.
    return bind(root);
  }

  /**
   * Works on any view tree that holds these ids, not only on one created through inflate.
   */
  @NonNull
  public static ContentDetailActivityVideoPlayBinding bind(@NonNull View rootView) {
    // id holds the id looked up last, so after a break it names the view that was missing.
    int id;
    // A labeled block: each failed lookup breaks out to the code after it, and only the final
    // return leaves the method with a binding.
    missingId: {
      // Each lookup searches the children of rootView and their descendants by id. The first
      // absent view stops the remaining lookups from running.
      id = R.id.content_detail_video_back;
      ImageButton contentDetailVideoBack = ViewBindings.findChildViewById(rootView, id);
      if (contentDetailVideoBack == null) {
        break missingId;
      }
      // Checks run in the order the fields are declared. That order decides only which id is
      // reported when several are missing.
      id = R.id.content_detail_video_bottom_panel;
      LinearLayout contentDetailVideoBottomPanel = ViewBindings.findChildViewById(rootView, id);
      if (contentDetailVideoBottomPanel == null) {
        break missingId;
      }
      id = R.id.content_detail_video_collection_entry;
      LinearLayout contentDetailVideoCollectionEntry = ViewBindings.findChildViewById(rootView, id);
      if (contentDetailVideoCollectionEntry == null) {
        break missingId;
      }
      id = R.id.content_detail_video_collection_index;
      TextView contentDetailVideoCollectionIndex = ViewBindings.findChildViewById(rootView, id);
      if (contentDetailVideoCollectionIndex == null) {
        break missingId;
      }
      id = R.id.content_detail_video_collection_title;
      TextView contentDetailVideoCollectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (contentDetailVideoCollectionTitle == null) {
        break missingId;
      }
      id = R.id.content_detail_video_comment;
      LinearLayout contentDetailVideoComment = ViewBindings.findChildViewById(rootView, id);
      if (contentDetailVideoComment == null) {
        break missingId;
      }
      id = R.id.content_detail_video_comment_count;
      TextView contentDetailVideoCommentCount = ViewBindings.findChildViewById(rootView, id);
      if (contentDetailVideoCommentCount == null) {
        break missingId;
      }
      id = R.id.content_detail_video_current_time;
      TextView contentDetailVideoCurrentTime = ViewBindings.findChildViewById(rootView, id);
      if (contentDetailVideoCurrentTime == null) {
        break missingId;
      }
      id = R.id.content_detail_video_duration_time;
      TextView contentDetailVideoDurationTime = ViewBindings.findChildViewById(rootView, id);
      if (contentDetailVideoDurationTime == null) {
        break missingId;
      }
      id = R.id.content_detail_video_error;
      TextView contentDetailVideoError = ViewBindings.findChildViewById(rootView, id);
      if (contentDetailVideoError == null) {
        break missingId;
      }
      id = R.id.content_detail_video_favorite;
      LinearLayout contentDetailVideoFavorite = ViewBindings.findChildViewById(rootView, id);
      if (contentDetailVideoFavorite == null) {
        break missingId;
      }
      id = R.id.content_detail_video_favorite_count;
      TextView contentDetailVideoFavoriteCount = ViewBindings.findChildViewById(rootView, id);
      if (contentDetailVideoFavoriteCount == null) {
        break missingId;
      }
      id = R.id.content_detail_video_favorite_icon;
      ImageView contentDetailVideoFavoriteIcon = ViewBindings.findChildViewById(rootView, id);
      if (contentDetailVideoFavoriteIcon == null) {
        break missingId;
      }
      id = R.id.content_detail_video_fullscreen;
      ImageButton contentDetailVideoFullscreen = ViewBindings.findChildViewById(rootView, id);
      if (contentDetailVideoFullscreen == null) {
        break missingId;
      }
      id = R.id.content_detail_video_interaction_bar;
      LinearLayout contentDetailVideoInteractionBar = ViewBindings.findChildViewById(rootView, id);
      if (contentDetailVideoInteractionBar == null) {
        break missingId;
      }
      id = R.id.content_detail_video_like;
      LinearLayout contentDetailVideoLike = ViewBindings.findChildViewById(rootView, id);
      if (contentDetailVideoLike == null) {
        break missingId;
      }
      id = R.id.content_detail_video_like_count;
      TextView contentDetailVideoLikeCount = ViewBindings.findChildViewById(rootView, id);
      if (contentDetailVideoLikeCount == null) {
        break missingId;
      }
      id = R.id.content_detail_video_like_icon;
      ImageView contentDetailVideoLikeIcon = ViewBindings.findChildViewById(rootView, id);
      if (contentDetailVideoLikeIcon == null) {
        break missingId;
      }
      id = R.id.content_detail_video_live_comments;
      // The custom comment view is matched by id only. A view of a different class under this id
      // fails at this assignment with ClassCastException.
      VideoLiveCommentView contentDetailVideoLiveComments = ViewBindings.findChildViewById(rootView, id);
      if (contentDetailVideoLiveComments == null) {
        break missingId;
      }
      id = R.id.content_detail_video_loading;
      ProgressBar contentDetailVideoLoading = ViewBindings.findChildViewById(rootView, id);
      if (contentDetailVideoLoading == null) {
        break missingId;
      }
      id = R.id.content_detail_video_meta;
      TextView contentDetailVideoMeta = ViewBindings.findChildViewById(rootView, id);
      if (contentDetailVideoMeta == null) {
        break missingId;
      }
      id = R.id.content_detail_video_pager;
      ViewPager2 contentDetailVideoPager = ViewBindings.findChildViewById(rootView, id);
      if (contentDetailVideoPager == null) {
        break missingId;
      }
      id = R.id.content_detail_video_play_action;
      ImageButton contentDetailVideoPlayAction = ViewBindings.findChildViewById(rootView, id);
      if (contentDetailVideoPlayAction == null) {
        break missingId;
      }
      id = R.id.content_detail_video_play_panel;
      LinearLayout contentDetailVideoPlayPanel = ViewBindings.findChildViewById(rootView, id);
      if (contentDetailVideoPlayPanel == null) {
        break missingId;
      }
      id = R.id.content_detail_video_play_panel_time;
      TextView contentDetailVideoPlayPanelTime = ViewBindings.findChildViewById(rootView, id);
      if (contentDetailVideoPlayPanelTime == null) {
        break missingId;
      }
      id = R.id.content_detail_video_progress;
      SeekBar contentDetailVideoProgress = ViewBindings.findChildViewById(rootView, id);
      if (contentDetailVideoProgress == null) {
        break missingId;
      }
      id = R.id.content_detail_video_quality;
      TextView contentDetailVideoQuality = ViewBindings.findChildViewById(rootView, id);
      if (contentDetailVideoQuality == null) {
        break missingId;
      }
      id = R.id.content_detail_video_status_bar_spacer;
      // Declared as a plain View, so this lookup accepts any view class with this id.
      View contentDetailVideoStatusBarSpacer = ViewBindings.findChildViewById(rootView, id);
      if (contentDetailVideoStatusBarSpacer == null) {
        break missingId;
      }
      id = R.id.content_detail_video_title;
      TextView contentDetailVideoTitle = ViewBindings.findChildViewById(rootView, id);
      if (contentDetailVideoTitle == null) {
        break missingId;
      }
      // This is the last lookup; getting past it means every child id was present.
      id = R.id.content_detail_video_top_bar;
      LinearLayout contentDetailVideoTopBar = ViewBindings.findChildViewById(rootView, id);
      if (contentDetailVideoTopBar == null) {
        break missingId;
      }
      // The root is cast to FrameLayout and passed twice, filling both rootView and
      // contentDetailVideoRoot. A root of another class throws ClassCastException here, after
      // every child was found.
      return new ContentDetailActivityVideoPlayBinding((FrameLayout) rootView, (FrameLayout) rootView, contentDetailVideoBack, contentDetailVideoBottomPanel, contentDetailVideoCollectionEntry, contentDetailVideoCollectionIndex, contentDetailVideoCollectionTitle, contentDetailVideoComment, contentDetailVideoCommentCount, contentDetailVideoCurrentTime, contentDetailVideoDurationTime, contentDetailVideoError, contentDetailVideoFavorite, contentDetailVideoFavoriteCount, contentDetailVideoFavoriteIcon, contentDetailVideoFullscreen, contentDetailVideoInteractionBar, contentDetailVideoLike, contentDetailVideoLikeCount, contentDetailVideoLikeIcon, contentDetailVideoLiveComments, contentDetailVideoLoading, contentDetailVideoMeta, contentDetailVideoPager, contentDetailVideoPlayAction, contentDetailVideoPlayPanel, contentDetailVideoPlayPanelTime, contentDetailVideoProgress, contentDetailVideoQuality, contentDetailVideoStatusBarSpacer, contentDetailVideoTitle, contentDetailVideoTopBar);
    }
    // This is reached only through a break. getResourceName turns the numeric id into a name of
    // the form package:id/entry.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout that drops or renames one of these ids fails with this NullPointerException on the
    // first bind, naming the missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
