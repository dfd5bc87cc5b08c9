/*
 * Binds the act_course_detail layout to typed fields for its player area, title bar, tab strip,
 * introduction section, contents list, refresh wrapper and toolbar. inflate creates the tree and
 * hands it to bind. bind looks up each child by id in a fixed order and jumps out of the labelled
 * block at the first miss, throwing with that id's resource name. The player title is not stored
 * as a plain View; it is wrapped in its own ViewPlayerTitleBinding before the constructor runs.
 */
package com.brivelix.wuyouzd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.media3.ui.AspectRatioFrameLayout;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelix.wuyouzd.R;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.meldatra.libbase.view.widget.ToolBar;

/**
 * Several fields come from child ids that differ from the field name: contentsList from contents,
 * convertImage from convert, playCountText from play_count and refreshLayout from refresh.
 */
public final class ActCourseDetailBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RecyclerView contentsList;

  @NonNull
  public final AppCompatImageView convertImage;

  @NonNull
  public final AppCompatTextView courseNameText;

  @NonNull
  public final PlayerView coursePlayer;

  @NonNull
  public final TabLayout courseTab;

  @NonNull
  public final LinearLayout introductionLayout;

  @NonNull
  public final AppCompatTextView introductionText;

  @NonNull
  public final AppCompatTextView playCountText;

  @NonNull
  public final AspectRatioFrameLayout playerContainer;

  /**
   * A nested binding, not a View; the view found under R.id.player_title is what it is built from.
   */
  @NonNull
  public final ViewPlayerTitleBinding playerTitle;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final ToolBar toolbar;

  /**
   * Takes every view already resolved and does no lookups or null checks itself, so callers other
   * than bind must supply non-null views.
   */
  public ActCourseDetailBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView contentsList, @NonNull AppCompatImageView convertImage,
      @NonNull AppCompatTextView courseNameText, @NonNull PlayerView coursePlayer,
      @NonNull TabLayout courseTab, @NonNull LinearLayout introductionLayout,
      @NonNull AppCompatTextView introductionText, @NonNull AppCompatTextView playCountText,
      @NonNull AspectRatioFrameLayout playerContainer, @NonNull ViewPlayerTitleBinding playerTitle,
      @NonNull SmartRefreshLayout refreshLayout, @NonNull ToolBar toolbar) {
    this.rootView = rootView;
    this.contentsList = contentsList;
    this.convertImage = convertImage;
    this.courseNameText = courseNameText;
    this.coursePlayer = coursePlayer;
    this.courseTab = courseTab;
    this.introductionLayout = introductionLayout;
    this.introductionText = introductionText;
    this.playCountText = playCountText;
    this.playerContainer = playerContainer;
    this.playerTitle = playerTitle;
    this.refreshLayout = refreshLayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActCourseDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActCourseDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent only for layout params and leaves attaching to the explicit addView call,
    // which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.act_course_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActCourseDetailBinding bind(@NonNull View rootView) {
    // Only the first missing view is reported. If both contents and toolbar were absent, id would
    // still be R.id.contents when the block breaks.
    int id;
    missingId: {
      id = R.id.contents;
      RecyclerView contentsList = ViewBindings.findChildViewById(rootView, id);
      if (contentsList == null) {
        break missingId;
      }

      id = R.id.convert;
      AppCompatImageView convertImage = ViewBindings.findChildViewById(rootView, id);
      if (convertImage == null) {
        break missingId;
      }

      id = R.id.course_name;
      AppCompatTextView courseNameText = ViewBindings.findChildViewById(rootView, id);
      if (courseNameText == null) {
        break missingId;
      }

      id = R.id.course_player;
      PlayerView coursePlayer = ViewBindings.findChildViewById(rootView, id);
      if (coursePlayer == null) {
        break missingId;
      }

      id = R.id.course_tab;
      TabLayout courseTab = ViewBindings.findChildViewById(rootView, id);
      if (courseTab == null) {
        break missingId;
      }

      id = R.id.introduction_layout;
      LinearLayout introductionLayout = ViewBindings.findChildViewById(rootView, id);
      if (introductionLayout == null) {
        break missingId;
      }

      id = R.id.introduction_text;
      AppCompatTextView introductionText = ViewBindings.findChildViewById(rootView, id);
      if (introductionText == null) {
        break missingId;
      }

      id = R.id.play_count;
      AppCompatTextView playCountText = ViewBindings.findChildViewById(rootView, id);
      if (playCountText == null) {
        break missingId;
      }

      id = R.id.player_container;
      AspectRatioFrameLayout playerContainer = ViewBindings.findChildViewById(rootView, id);
      if (playerContainer == null) {
        break missingId;
      }

      id = R.id.player_title;
      // Looked up as a plain View and reported missing like any other child. Only once it is found
      // is it passed to ViewPlayerTitleBinding.bind.
      View playerTitle = ViewBindings.findChildViewById(rootView, id);
      if (playerTitle == null) {
        break missingId;
      }
      // Any exception from the nested bind is not caught by the labelled block; it leaves this
      // method as is.
      ViewPlayerTitleBinding binding_playerTitle = ViewPlayerTitleBinding.bind(playerTitle);

      id = R.id.refresh;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      ToolBar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root itself is never looked up by id. It is cast to LinearLayout only after all twelve
      // children are found, so a root of another type fails here with ClassCastException.
      return new ActCourseDetailBinding((LinearLayout) rootView, contentsList, convertImage,
          courseNameText, coursePlayer, courseTab, introductionLayout, introductionText,
          playCountText, playerContainer, binding_playerTitle, refreshLayout, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
