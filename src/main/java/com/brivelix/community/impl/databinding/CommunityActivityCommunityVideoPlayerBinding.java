/*
 * Keeps direct references to the views of the community video player layout. These include
 * playback controls, a seek bar, a progress text, a cover image and the surface the video draws
 * on. Callers obtain a binding only through bind, either on an existing view tree or through an
 * inflate overload that inflates the layout and then calls bind. bind checks each required id in
 * declaration order. It returns a fully populated binding or throws a NullPointerException naming
 * the first id it cannot find.
 */
package com.brivelix.community.impl.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelix.community.impl.R;

public final class CommunityActivityCommunityVideoPlayerBinding implements ViewBinding {
  /**
   * Private and returned by getRoot. bind casts its argument to ConstraintLayout, so any other
   * root class throws ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnBack;

  /**
   * btnFullscreen, btnPlayerSound and playActionState are typed as AppCompatImageView, narrower
   * than the ImageView used for btnBack and ivCover. The layout must supply that class or a
   * subclass at these ids, otherwise bind throws ClassCastException.
   */
  @NonNull
  public final AppCompatImageView btnFullscreen;

  @NonNull
  public final AppCompatImageView btnPlayerSound;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final LinearLayout layoutPlayState;

  @NonNull
  public final LinearLayout layoutPlayerError;

  @NonNull
  public final AppCompatImageView playActionState;

  @NonNull
  public final FrameLayout playerContainer;

  @NonNull
  public final ProgressBar playerLoading;

  @NonNull
  public final LinearLayout progressContainer;

  /**
   * An AppCompatTextView, so a plain TextView at this id is rejected by the typed assignment in
   * bind.
   */
  @NonNull
  public final AppCompatTextView progressDate;

  /**
   * An AppCompatSeekBar, so the layout must use that class here rather than a plain SeekBar.
   */
  @NonNull
  public final AppCompatSeekBar seekPlayProgress;

  @NonNull
  public final SurfaceView surfaceView;

  @NonNull
  public final LinearLayout topBar;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so bind is the only caller, and every argument has passed its null check before it
   * arrives here.
   */
  private CommunityActivityCommunityVideoPlayerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnBack, @NonNull AppCompatImageView btnFullscreen,
      @NonNull AppCompatImageView btnPlayerSound, @NonNull ImageView ivCover,
      @NonNull LinearLayout layoutPlayState, @NonNull LinearLayout layoutPlayerError,
      @NonNull AppCompatImageView playActionState, @NonNull FrameLayout playerContainer,
      @NonNull ProgressBar playerLoading, @NonNull LinearLayout progressContainer,
      @NonNull AppCompatTextView progressDate, @NonNull AppCompatSeekBar seekPlayProgress,
      @NonNull SurfaceView surfaceView, @NonNull LinearLayout topBar, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnFullscreen = btnFullscreen;
    this.btnPlayerSound = btnPlayerSound;
    this.ivCover = ivCover;
    this.layoutPlayState = layoutPlayState;
    this.layoutPlayerError = layoutPlayerError;
    this.playActionState = playActionState;
    this.playerContainer = playerContainer;
    this.playerLoading = playerLoading;
    this.progressContainer = progressContainer;
    this.progressDate = progressDate;
    this.seekPlayProgress = seekPlayProgress;
    this.surfaceView = surfaceView;
    this.topBar = topBar;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommunityActivityCommunityVideoPlayerBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root gets no LayoutParams from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommunityActivityCommunityVideoPlayerBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the return value is the layout's own root, which bind
    // requires. With true, LayoutInflater.inflate would return the parent instead.
    View root = inflater.inflate(R.layout.community_activity_community_video_player, parent, false);
    // A true attachToParent needs a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommunityActivityCommunityVideoPlayerBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in 'id' for the error below.
    int id;
    missingId: {
      id = R.id.btnBack;
      // Checks run in declaration order and end at the first null. If btnFullscreen and
      // seekPlayProgress are both missing, id holds R.id.btnFullscreen when the block breaks, and
      // the seek bar is never looked up.
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnFullscreen;
      AppCompatImageView btnFullscreen = ViewBindings.findChildViewById(rootView, id);
      if (btnFullscreen == null) {
        break missingId;
      }

      id = R.id.btnPlayerSound;
      AppCompatImageView btnPlayerSound = ViewBindings.findChildViewById(rootView, id);
      if (btnPlayerSound == null) {
        break missingId;
      }

      id = R.id.ivCover;
      ImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.layoutPlayState;
      LinearLayout layoutPlayState = ViewBindings.findChildViewById(rootView, id);
      if (layoutPlayState == null) {
        break missingId;
      }

      id = R.id.layoutPlayerError;
      LinearLayout layoutPlayerError = ViewBindings.findChildViewById(rootView, id);
      if (layoutPlayerError == null) {
        break missingId;
      }

      id = R.id.playActionState;
      AppCompatImageView playActionState = ViewBindings.findChildViewById(rootView, id);
      if (playActionState == null) {
        break missingId;
      }

      id = R.id.playerContainer;
      FrameLayout playerContainer = ViewBindings.findChildViewById(rootView, id);
      if (playerContainer == null) {
        break missingId;
      }

      id = R.id.playerLoading;
      ProgressBar playerLoading = ViewBindings.findChildViewById(rootView, id);
      if (playerLoading == null) {
        break missingId;
      }

      id = R.id.progressContainer;
      LinearLayout progressContainer = ViewBindings.findChildViewById(rootView, id);
      if (progressContainer == null) {
        break missingId;
      }

      id = R.id.progressDate;
      AppCompatTextView progressDate = ViewBindings.findChildViewById(rootView, id);
      if (progressDate == null) {
        break missingId;
      }

      id = R.id.seekPlayProgress;
      // The generic lookup result is assigned to AppCompatSeekBar, so a view of another class with
      // this id throws ClassCastException here rather than reaching the null check.
      AppCompatSeekBar seekPlayProgress = ViewBindings.findChildViewById(rootView, id);
      if (seekPlayProgress == null) {
        break missingId;
      }

      id = R.id.surfaceView;
      SurfaceView surfaceView = ViewBindings.findChildViewById(rootView, id);
      if (surfaceView == null) {
        break missingId;
      }

      id = R.id.topBar;
      LinearLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Runs only after every lookup above returned a view.
      return new CommunityActivityCommunityVideoPlayerBinding((ConstraintLayout) rootView, btnBack,
          btnFullscreen, btnPlayerSound, ivCover, layoutPlayState, layoutPlayerError, playActionState,
          playerContainer, playerLoading, progressContainer, progressDate, seekPlayProgress,
          surfaceView, topBar, tvTitle);
    }
    // Turns the id left by the break into its package:id/entry name so the message identifies the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    // No binding escapes this path, so callers never see an instance with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
