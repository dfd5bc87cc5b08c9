/*
 * Keeps direct references to the views of the community topic layout: a navigation bar, a cover
 * image with an inline video area, a header, a state panel and a feed list. Callers get a binding
 * only through bind, either on an existing view tree or through an inflate overload that inflates
 * the layout and passes its root to bind. bind checks each required id in declaration order. It
 * builds the binding only when all of them resolve and otherwise throws naming the first missing
 * id. Every field is final and non-null once the binding exists, so callers need no null checks on
 * any of them.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelix.community.impl.R;
import com.brivelix.community.impl.comm.view.CommunityTopCropImageView;

public final class CommunityActivityCommunityTopicBinding implements ViewBinding {
  /**
   * Private and read only through getRoot. bind casts the passed view to ConstraintLayout, so the
   * layout's top element must be of that class.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnNavBack;

  @NonNull
  public final TextView btnParticipate;

  @NonNull
  public final TextView btnStateAction;

  /**
   * Declared as plain View, so any view class carrying this id satisfies bind; only its presence
   * is checked.
   */
  @NonNull
  public final View coverMask;

  /**
   * Also a plain View, so like coverMask it only has to exist with this id, whatever its class.
   */
  @NonNull
  public final View inlineVideoClickLayer;

  @NonNull
  public final ImageView inlineVideoCoverOverlay;

  @NonNull
  public final FrameLayout inlineVideoFloatingLayer;

  @NonNull
  public final ProgressBar inlineVideoLoading;

  @NonNull
  public final FrameLayout inlineVideoRenderContainer;

  @NonNull
  public final ImageView inlineVideoSoundButton;

  @NonNull
  public final SurfaceView inlineVideoSurfaceView;

  /**
   * Typed as CommunityTopCropImageView, so the layout must put that class or a subclass at this
   * id, otherwise the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final CommunityTopCropImageView ivCover;

  @NonNull
  public final ImageView ivState;

  @NonNull
  public final LinearLayout layoutState;

  /**
   * A ConstraintLayout nested inside the root. bind still looks up its id from the root view, like
   * every other field.
   */
  @NonNull
  public final ConstraintLayout navBar;

  @NonNull
  public final ProgressBar progressLoading;

  @NonNull
  public final RecyclerView recyclerFeed;

  /**
   * A NestedScrollView, so code that needs its scroll position or scroll listeners gets the
   * scrolling type directly without a cast.
   */
  @NonNull
  public final NestedScrollView topicHeader;

  /**
   * A Guideline is a ConstraintLayout helper that draws nothing. bind still treats it as required,
   * so removing it from the layout makes bind throw.
   */
  @NonNull
  public final Guideline topicHeaderLimit;

  @NonNull
  public final TextView tvContentCount;

  @NonNull
  public final TextView tvIntroduction;

  @NonNull
  public final TextView tvNavTitle;

  @NonNull
  public final TextView tvRules;

  @NonNull
  public final TextView tvStateDesc;

  @NonNull
  public final TextView tvStateTitle;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvTopicName;

  /**
   * Private, so bind is the only way to create an instance. Each argument has already passed a
   * null check there, which is what makes the non-null annotations hold.
   */
  private CommunityActivityCommunityTopicBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnNavBack, @NonNull TextView btnParticipate,
      @NonNull TextView btnStateAction, @NonNull View coverMask,
      @NonNull View inlineVideoClickLayer, @NonNull ImageView inlineVideoCoverOverlay,
      @NonNull FrameLayout inlineVideoFloatingLayer, @NonNull ProgressBar inlineVideoLoading,
      @NonNull FrameLayout inlineVideoRenderContainer, @NonNull ImageView inlineVideoSoundButton,
      @NonNull SurfaceView inlineVideoSurfaceView, @NonNull CommunityTopCropImageView ivCover,
      @NonNull ImageView ivState, @NonNull LinearLayout layoutState, @NonNull ConstraintLayout navBar,
      @NonNull ProgressBar progressLoading, @NonNull RecyclerView recyclerFeed,
      @NonNull NestedScrollView topicHeader, @NonNull Guideline topicHeaderLimit,
      @NonNull TextView tvContentCount, @NonNull TextView tvIntroduction,
      @NonNull TextView tvNavTitle, @NonNull TextView tvRules, @NonNull TextView tvStateDesc,
      @NonNull TextView tvStateTitle, @NonNull TextView tvStatus, @NonNull TextView tvTopicName) {
    this.rootView = rootView;
    this.btnNavBack = btnNavBack;
    this.btnParticipate = btnParticipate;
    this.btnStateAction = btnStateAction;
    this.coverMask = coverMask;
    this.inlineVideoClickLayer = inlineVideoClickLayer;
    this.inlineVideoCoverOverlay = inlineVideoCoverOverlay;
    this.inlineVideoFloatingLayer = inlineVideoFloatingLayer;
    this.inlineVideoLoading = inlineVideoLoading;
    this.inlineVideoRenderContainer = inlineVideoRenderContainer;
    this.inlineVideoSoundButton = inlineVideoSoundButton;
    this.inlineVideoSurfaceView = inlineVideoSurfaceView;
    this.ivCover = ivCover;
    this.ivState = ivState;
    this.layoutState = layoutState;
    this.navBar = navBar;
    this.progressLoading = progressLoading;
    this.recyclerFeed = recyclerFeed;
    this.topicHeader = topicHeader;
    this.topicHeaderLimit = topicHeaderLimit;
    this.tvContentCount = tvContentCount;
    this.tvIntroduction = tvIntroduction;
    this.tvNavTitle = tvNavTitle;
    this.tvRules = tvRules;
    this.tvStateDesc = tvStateDesc;
    this.tvStateTitle = tvStateTitle;
    this.tvStatus = tvStatus;
    this.tvTopicName = tvTopicName;
  }

  /**
   * Returns the exact view handed to bind. Every public field is found by an id lookup starting
   * from this view.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommunityActivityCommunityTopicBinding inflate(
      @NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no parent LayoutParams and is not attached to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommunityActivityCommunityTopicBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false because LayoutInflater.inflate would otherwise return the parent
    // instead of the layout's root, which bind needs. The parent is passed only so it can supply
    // LayoutParams for that root.
    View root = inflater.inflate(R.layout.community_activity_community_topic, parent, false);
    // When attachToParent is true, parent must not be null, or addView throws NullPointerException
    // before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommunityActivityCommunityTopicBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in 'id' for the error below.
    int id;
    missingId: {
      id = R.id.btnNavBack;
      // Lookups stop at the first null in declaration order. If btnParticipate and tvStatus are
      // both missing, the block breaks with id equal to R.id.btnParticipate, and tvStatus is never
      // looked up. A view that exists under the id but has another class throws ClassCastException
      // on assignment rather than reaching the break.
      ImageView btnNavBack = ViewBindings.findChildViewById(rootView, id);
      if (btnNavBack == null) {
        break missingId;
      }

      id = R.id.btnParticipate;
      TextView btnParticipate = ViewBindings.findChildViewById(rootView, id);
      if (btnParticipate == null) {
        break missingId;
      }

      id = R.id.btnStateAction;
      TextView btnStateAction = ViewBindings.findChildViewById(rootView, id);
      if (btnStateAction == null) {
        break missingId;
      }

      id = R.id.coverMask;
      // The target type is View, so this lookup can fail only by returning null, never by a class
      // mismatch.
      View coverMask = ViewBindings.findChildViewById(rootView, id);
      if (coverMask == null) {
        break missingId;
      }

      id = R.id.inlineVideoClickLayer;
      View inlineVideoClickLayer = ViewBindings.findChildViewById(rootView, id);
      if (inlineVideoClickLayer == null) {
        break missingId;
      }

      id = R.id.inlineVideoCoverOverlay;
      ImageView inlineVideoCoverOverlay = ViewBindings.findChildViewById(rootView, id);
      if (inlineVideoCoverOverlay == null) {
        break missingId;
      }

      id = R.id.inlineVideoFloatingLayer;
      FrameLayout inlineVideoFloatingLayer = ViewBindings.findChildViewById(rootView, id);
      if (inlineVideoFloatingLayer == null) {
        break missingId;
      }

      id = R.id.inlineVideoLoading;
      ProgressBar inlineVideoLoading = ViewBindings.findChildViewById(rootView, id);
      if (inlineVideoLoading == null) {
        break missingId;
      }

      id = R.id.inlineVideoRenderContainer;
      FrameLayout inlineVideoRenderContainer = ViewBindings.findChildViewById(rootView, id);
      if (inlineVideoRenderContainer == null) {
        break missingId;
      }

      id = R.id.inlineVideoSoundButton;
      ImageView inlineVideoSoundButton = ViewBindings.findChildViewById(rootView, id);
      if (inlineVideoSoundButton == null) {
        break missingId;
      }

      id = R.id.inlineVideoSurfaceView;
      SurfaceView inlineVideoSurfaceView = ViewBindings.findChildViewById(rootView, id);
      if (inlineVideoSurfaceView == null) {
        break missingId;
      }

      id = R.id.ivCover;
      // Here the custom class must match. An ImageView of another class at this id throws
      // ClassCastException on this line.
      CommunityTopCropImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.ivState;
      ImageView ivState = ViewBindings.findChildViewById(rootView, id);
      if (ivState == null) {
        break missingId;
      }

      id = R.id.layoutState;
      LinearLayout layoutState = ViewBindings.findChildViewById(rootView, id);
      if (layoutState == null) {
        break missingId;
      }

      id = R.id.navBar;
      ConstraintLayout navBar = ViewBindings.findChildViewById(rootView, id);
      if (navBar == null) {
        break missingId;
      }

      id = R.id.progressLoading;
      ProgressBar progressLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressLoading == null) {
        break missingId;
      }

      id = R.id.recyclerFeed;
      RecyclerView recyclerFeed = ViewBindings.findChildViewById(rootView, id);
      if (recyclerFeed == null) {
        break missingId;
      }

      id = R.id.topicHeader;
      NestedScrollView topicHeader = ViewBindings.findChildViewById(rootView, id);
      if (topicHeader == null) {
        break missingId;
      }

      id = R.id.topicHeaderLimit;
      // Must resolve even though a Guideline is invisible; a layout variant that drops it makes
      // bind fail at this id.
      Guideline topicHeaderLimit = ViewBindings.findChildViewById(rootView, id);
      if (topicHeaderLimit == null) {
        break missingId;
      }

      id = R.id.tvContentCount;
      TextView tvContentCount = ViewBindings.findChildViewById(rootView, id);
      if (tvContentCount == null) {
        break missingId;
      }

      id = R.id.tvIntroduction;
      TextView tvIntroduction = ViewBindings.findChildViewById(rootView, id);
      if (tvIntroduction == null) {
        break missingId;
      }

      id = R.id.tvNavTitle;
      TextView tvNavTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvNavTitle == null) {
        break missingId;
      }

      id = R.id.tvRules;
      TextView tvRules = ViewBindings.findChildViewById(rootView, id);
      if (tvRules == null) {
        break missingId;
      }

      id = R.id.tvStateDesc;
      TextView tvStateDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvStateDesc == null) {
        break missingId;
      }

      id = R.id.tvStateTitle;
      TextView tvStateTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvStateTitle == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tvTopicName;
      TextView tvTopicName = ViewBindings.findChildViewById(rootView, id);
      if (tvTopicName == null) {
        break missingId;
      }

      // Reached only when all lookups succeeded. The root cast is the last check, and a root that
      // is not a ConstraintLayout throws ClassCastException here.
      return new CommunityActivityCommunityTopicBinding((ConstraintLayout) rootView, btnNavBack,
          btnParticipate, btnStateAction, coverMask, inlineVideoClickLayer, inlineVideoCoverOverlay,
          inlineVideoFloatingLayer, inlineVideoLoading, inlineVideoRenderContainer,
          inlineVideoSoundButton, inlineVideoSurfaceView, ivCover, ivState, layoutState, navBar,
          progressLoading, recyclerFeed, topicHeader, topicHeaderLimit, tvContentCount,
          tvIntroduction, tvNavTitle, tvRules, tvStateDesc, tvStateTitle, tvStatus, tvTopicName);
    }
    // Converts the id left by the break into its package:id/entry resource name. An id unknown to
    // the resources would make this call throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means no half-built binding can escape when the layout lacks a view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
