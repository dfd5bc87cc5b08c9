/*
 * Keeps direct references to the views of the media video preview layout so callers reach them
 * through fields instead of repeated lookups. Instances come only from bind. Callers either pass
 * it a view tree they already have, or use an inflate overload, which inflates the layout and then
 * hands its root to bind. bind resolves each child id in a fixed order. It either returns a
 * binding whose fields are all non-null or throws on the first id it cannot find.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelix.community.impl.R;

public final class CommunityActivityCommunityMediaVideoPreviewBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot. bind casts the view it is given to
   * ConstraintLayout, so a root of any other class fails there with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final LinearLayout layoutPlayerError;

  @NonNull
  public final ProgressBar pbPlayProgress;

  @NonNull
  public final FrameLayout playerContainer;

  @NonNull
  public final ProgressBar playerLoading;

  @NonNull
  public final LinearLayout progressContainer;

  @NonNull
  public final SurfaceView surfaceView;

  @NonNull
  public final LinearLayout topBar;

  @NonNull
  public final TextView tvPlayProgress;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so bind is the only place that creates instances. That is why every field can be
   * non-null: bind reaches the constructor only after each lookup has returned a view.
   */
  private CommunityActivityCommunityMediaVideoPreviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnBack, @NonNull LinearLayout layoutPlayerError,
      @NonNull ProgressBar pbPlayProgress, @NonNull FrameLayout playerContainer,
      @NonNull ProgressBar playerLoading, @NonNull LinearLayout progressContainer,
      @NonNull SurfaceView surfaceView, @NonNull LinearLayout topBar,
      @NonNull TextView tvPlayProgress, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.layoutPlayerError = layoutPlayerError;
    this.pbPlayProgress = pbPlayProgress;
    this.playerContainer = playerContainer;
    this.playerLoading = playerLoading;
    this.progressContainer = progressContainer;
    this.surfaceView = surfaceView;
    this.topBar = topBar;
    this.tvPlayProgress = tvPlayProgress;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommunityActivityCommunityMediaVideoPreviewBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflated root gets no LayoutParams from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommunityActivityCommunityMediaVideoPreviewBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here because LayoutInflater.inflate would otherwise return the
    // parent rather than the inflated view, and bind needs the layout's own root. The parent is
    // still passed so it can supply LayoutParams for that root.
    View root = inflater.inflate(R.layout.community_activity_community_media_video_preview, parent, false);
    // With attachToParent true, parent must be non-null or addView throws a NullPointerException.
    // The single-argument overload never takes this branch.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommunityActivityCommunityMediaVideoPreviewBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in 'id' for the error below.
    int id;
    missingId: {
      id = R.id.btnBack;
      // Lookups run in field order and stop at the first null. If both layoutPlayerError and
      // topBar are absent, id still holds R.id.layoutPlayerError, and only that name reaches the
      // message. findChildViewById has a generic return type, so a view with the right id but the
      // wrong class fails on this assignment with ClassCastException instead of being reported as
      // missing.
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.layoutPlayerError;
      LinearLayout layoutPlayerError = ViewBindings.findChildViewById(rootView, id);
      if (layoutPlayerError == null) {
        break missingId;
      }

      id = R.id.pbPlayProgress;
      ProgressBar pbPlayProgress = ViewBindings.findChildViewById(rootView, id);
      if (pbPlayProgress == null) {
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

      id = R.id.tvPlayProgress;
      TextView tvPlayProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvPlayProgress == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when every lookup above found its view.
      return new CommunityActivityCommunityMediaVideoPreviewBinding((ConstraintLayout) rootView,
          btnBack, layoutPlayerError, pbPlayProgress, playerContainer, playerLoading,
          progressContainer, surfaceView, topBar, tvPlayProgress, tvTitle);
    }
    // getResourceName turns the numeric id into its package:id/entry form so the message names the
    // view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // No binding is returned on this path, so a caller never holds a partly filled instance.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
