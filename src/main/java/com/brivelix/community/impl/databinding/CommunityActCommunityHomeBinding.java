/*
 * Holds typed references to the views of the community_act_community_home layout so callers can
 * reach them without their own findViewById calls. Both inflate overloads inflate the layout
 * without attaching it, optionally add it to the given parent, and hand the root to bind. bind
 * looks up each required view by id in field order, and only when every lookup succeeds does it
 * call the private constructor. One absent view stops the lookup and raises a NullPointerException
 * naming that id, so a returned binding always has every field filled.
 */
package com.brivelix.community.impl.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import androidx.viewpager2.widget.ViewPager2;

import com.brivelix.community.impl.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Instances come only from bind, since the constructor is private. The 37 public view fields and
 * the root are final, so a binding stays tied to the one view tree it was built from, and another
 * copy of the layout needs a fresh inflate or bind.
 */
public final class CommunityActCommunityHomeBinding implements ViewBinding {
  /**
   * The view passed to bind, narrowed to FrameLayout; it is kept private and exposed only through
   * getRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Each public field is filled from a child found under the root by the id of the same name; the
   * binding only holds references and does not own, detach or release the views.
   */
  @NonNull
  public final FrameLayout bannerContainer;

  @NonNull
  public final LinearLayout bannerIndicator;

  @NonNull
  public final ViewPager2 bannerPager;

  @NonNull
  public final TextView btnFollowingEmptyAction;

  @NonNull
  public final Button btnHomeRetry;

  @NonNull
  public final ImageView btnNavBack;

  @NonNull
  public final TextView btnPublish;

  /**
   * Declared as plain View, so the lookup for this id accepts a view of any class.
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

  /**
   * The lookup for this id must yield a SurfaceView or a subclass, or bind fails with a cast error
   * rather than the missing-view error.
   */
  @NonNull
  public final SurfaceView inlineVideoSurfaceView;

  @NonNull
  public final ImageView ivHomeBackground;

  @NonNull
  public final LinearLayout layoutEnterError;

  @NonNull
  public final LinearLayout layoutFollowingEmpty;

  @NonNull
  public final LinearLayout layoutHomeContent;

  @NonNull
  public final LinearLayout layoutHomeEmpty;

  @NonNull
  public final FrameLayout layoutMineProfile;

  @NonNull
  public final ConstraintLayout navBar;

  @NonNull
  public final RecyclerView recommendedFollowRecyclerView;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Typed as the SmartRefreshLayout class of the scwang refresh library, so the layout must place
   * that widget or a subclass under this id.
   */
  @NonNull
  public final SmartRefreshLayout refresh;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final FrameLayout tabFollowingContainer;

  @NonNull
  public final LinearLayout tabLayout;

  @NonNull
  public final FrameLayout tabRecommendContainer;

  @NonNull
  public final TextView tvFollowingLoadFinished;

  @NonNull
  public final TextView tvFollowingTab;

  @NonNull
  public final TextView tvHomeEmpty;

  @NonNull
  public final TextView tvHomeSubtitle;

  @NonNull
  public final TextView tvMineMessageBadge;

  @NonNull
  public final TextView tvNavTitle;

  @NonNull
  public final TextView tvRecommendTab;

  /**
   * This field and viewRecommendIndicator are plain View references, so a view of any class under
   * their ids passes.
   */
  @NonNull
  public final View viewFollowingIndicator;

  @NonNull
  public final View viewRecommendIndicator;

  private CommunityActCommunityHomeBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout bannerContainer, @NonNull LinearLayout bannerIndicator,
      @NonNull ViewPager2 bannerPager, @NonNull TextView btnFollowingEmptyAction,
      @NonNull Button btnHomeRetry, @NonNull ImageView btnNavBack, @NonNull TextView btnPublish,
      @NonNull View inlineVideoClickLayer, @NonNull ImageView inlineVideoCoverOverlay,
      @NonNull FrameLayout inlineVideoFloatingLayer, @NonNull ProgressBar inlineVideoLoading,
      @NonNull FrameLayout inlineVideoRenderContainer, @NonNull ImageView inlineVideoSoundButton,
      @NonNull SurfaceView inlineVideoSurfaceView, @NonNull ImageView ivHomeBackground,
      @NonNull LinearLayout layoutEnterError, @NonNull LinearLayout layoutFollowingEmpty,
      @NonNull LinearLayout layoutHomeContent, @NonNull LinearLayout layoutHomeEmpty,
      @NonNull FrameLayout layoutMineProfile, @NonNull ConstraintLayout navBar,
      @NonNull RecyclerView recommendedFollowRecyclerView, @NonNull RecyclerView recyclerView,
      @NonNull SmartRefreshLayout refresh, @NonNull NestedScrollView scrollView,
      @NonNull FrameLayout tabFollowingContainer, @NonNull LinearLayout tabLayout,
      @NonNull FrameLayout tabRecommendContainer, @NonNull TextView tvFollowingLoadFinished,
      @NonNull TextView tvFollowingTab, @NonNull TextView tvHomeEmpty,
      @NonNull TextView tvHomeSubtitle, @NonNull TextView tvMineMessageBadge,
      @NonNull TextView tvNavTitle, @NonNull TextView tvRecommendTab,
      @NonNull View viewFollowingIndicator, @NonNull View viewRecommendIndicator) {
    this.rootView = rootView;
    this.bannerContainer = bannerContainer;
    this.bannerIndicator = bannerIndicator;
    this.bannerPager = bannerPager;
    this.btnFollowingEmptyAction = btnFollowingEmptyAction;
    this.btnHomeRetry = btnHomeRetry;
    this.btnNavBack = btnNavBack;
    this.btnPublish = btnPublish;
    this.inlineVideoClickLayer = inlineVideoClickLayer;
    this.inlineVideoCoverOverlay = inlineVideoCoverOverlay;
    this.inlineVideoFloatingLayer = inlineVideoFloatingLayer;
    this.inlineVideoLoading = inlineVideoLoading;
    this.inlineVideoRenderContainer = inlineVideoRenderContainer;
    this.inlineVideoSoundButton = inlineVideoSoundButton;
    this.inlineVideoSurfaceView = inlineVideoSurfaceView;
    this.ivHomeBackground = ivHomeBackground;
    this.layoutEnterError = layoutEnterError;
    this.layoutFollowingEmpty = layoutFollowingEmpty;
    this.layoutHomeContent = layoutHomeContent;
    this.layoutHomeEmpty = layoutHomeEmpty;
    this.layoutMineProfile = layoutMineProfile;
    this.navBar = navBar;
    this.recommendedFollowRecyclerView = recommendedFollowRecyclerView;
    this.recyclerView = recyclerView;
    this.refresh = refresh;
    this.scrollView = scrollView;
    this.tabFollowingContainer = tabFollowingContainer;
    this.tabLayout = tabLayout;
    this.tabRecommendContainer = tabRecommendContainer;
    this.tvFollowingLoadFinished = tvFollowingLoadFinished;
    this.tvFollowingTab = tvFollowingTab;
    this.tvHomeEmpty = tvHomeEmpty;
    this.tvHomeSubtitle = tvHomeSubtitle;
    this.tvMineMessageBadge = tvMineMessageBadge;
    this.tvNavTitle = tvNavTitle;
    this.tvRecommendTab = tvRecommendTab;
    this.viewFollowingIndicator = viewFollowingIndicator;
    this.viewRecommendIndicator = viewRecommendIndicator;
  }

  /**
   * Returns the same root that bind received. After the one-argument inflate it is not yet
   * attached to any parent, so the caller must place it in a window or view group.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout parameters from the XML are not resolved against any
   * container, and nothing is attached.
   */
  @NonNull
  public static CommunityActCommunityHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent, when given, supplies the layout parameters for the inflated root even when
   * attachToParent is false. Passing true with a null parent fails with a NullPointerException at
   * addView, before any lookup happens.
   */
  @NonNull
  public static CommunityActCommunityHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is always off here so that LayoutInflater returns the layout root itself; with
    // true it would return the parent, and bind would then search and cast the wrong view.
    View root = inflater.inflate(R.layout.community_act_community_home, parent, false);
    if (attachToParent) {
      // Added as a separate step so that the view handed to bind stays the layout root.
      parent.addView(root);
    }
    // bind receives the layout root whether or not it was attached, so both inflate overloads
    // share one validation path.
    return bind(root);
  }

  /**
   * Checks the required views in the order of the fields and stops at the first that is absent. A
   * layout missing both bannerPager and navBar reports only bannerPager, and the views after it
   * are never looked up.
   */
  @NonNull
  public static CommunityActCommunityHomeBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id still in "id" for the error below.
    int id;
    // Every lookup breaks out of this block on null, so the statements after the block run only on
    // failure; success leaves through the return at its end.
    missingId: {
      id = R.id.bannerContainer;
      // findChildViewById looks only among the root's descendants, not at the root itself. Its
      // result is cast to the declared local type, so a view of another class under this id throws
      // ClassCastException here.
      FrameLayout bannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (bannerContainer == null) {
        break missingId;
      }

      id = R.id.bannerIndicator;
      LinearLayout bannerIndicator = ViewBindings.findChildViewById(rootView, id);
      if (bannerIndicator == null) {
        break missingId;
      }

      id = R.id.bannerPager;
      ViewPager2 bannerPager = ViewBindings.findChildViewById(rootView, id);
      if (bannerPager == null) {
        break missingId;
      }

      id = R.id.btnFollowingEmptyAction;
      TextView btnFollowingEmptyAction = ViewBindings.findChildViewById(rootView, id);
      if (btnFollowingEmptyAction == null) {
        break missingId;
      }

      id = R.id.btnHomeRetry;
      Button btnHomeRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnHomeRetry == null) {
        break missingId;
      }

      id = R.id.btnNavBack;
      ImageView btnNavBack = ViewBindings.findChildViewById(rootView, id);
      if (btnNavBack == null) {
        break missingId;
      }

      id = R.id.btnPublish;
      TextView btnPublish = ViewBindings.findChildViewById(rootView, id);
      if (btnPublish == null) {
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

      id = R.id.ivHomeBackground;
      ImageView ivHomeBackground = ViewBindings.findChildViewById(rootView, id);
      if (ivHomeBackground == null) {
        break missingId;
      }

      id = R.id.layoutEnterError;
      LinearLayout layoutEnterError = ViewBindings.findChildViewById(rootView, id);
      if (layoutEnterError == null) {
        break missingId;
      }

      id = R.id.layoutFollowingEmpty;
      LinearLayout layoutFollowingEmpty = ViewBindings.findChildViewById(rootView, id);
      if (layoutFollowingEmpty == null) {
        break missingId;
      }

      id = R.id.layoutHomeContent;
      LinearLayout layoutHomeContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutHomeContent == null) {
        break missingId;
      }

      id = R.id.layoutHomeEmpty;
      LinearLayout layoutHomeEmpty = ViewBindings.findChildViewById(rootView, id);
      if (layoutHomeEmpty == null) {
        break missingId;
      }

      id = R.id.layoutMineProfile;
      FrameLayout layoutMineProfile = ViewBindings.findChildViewById(rootView, id);
      if (layoutMineProfile == null) {
        break missingId;
      }

      id = R.id.navBar;
      ConstraintLayout navBar = ViewBindings.findChildViewById(rootView, id);
      if (navBar == null) {
        break missingId;
      }

      // recommendedFollowRecyclerView and recyclerView are separate ids, and each must resolve to
      // a RecyclerView. Nothing here checks that the found views differ from one another.
      id = R.id.recommendedFollowRecyclerView;
      RecyclerView recommendedFollowRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recommendedFollowRecyclerView == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.refresh;
      SmartRefreshLayout refresh = ViewBindings.findChildViewById(rootView, id);
      if (refresh == null) {
        break missingId;
      }

      id = R.id.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.tabFollowingContainer;
      FrameLayout tabFollowingContainer = ViewBindings.findChildViewById(rootView, id);
      if (tabFollowingContainer == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      LinearLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.tabRecommendContainer;
      FrameLayout tabRecommendContainer = ViewBindings.findChildViewById(rootView, id);
      if (tabRecommendContainer == null) {
        break missingId;
      }

      id = R.id.tvFollowingLoadFinished;
      TextView tvFollowingLoadFinished = ViewBindings.findChildViewById(rootView, id);
      if (tvFollowingLoadFinished == null) {
        break missingId;
      }

      id = R.id.tvFollowingTab;
      TextView tvFollowingTab = ViewBindings.findChildViewById(rootView, id);
      if (tvFollowingTab == null) {
        break missingId;
      }

      id = R.id.tvHomeEmpty;
      TextView tvHomeEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvHomeEmpty == null) {
        break missingId;
      }

      id = R.id.tvHomeSubtitle;
      TextView tvHomeSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvHomeSubtitle == null) {
        break missingId;
      }

      id = R.id.tvMineMessageBadge;
      TextView tvMineMessageBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvMineMessageBadge == null) {
        break missingId;
      }

      id = R.id.tvNavTitle;
      TextView tvNavTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvNavTitle == null) {
        break missingId;
      }

      id = R.id.tvRecommendTab;
      TextView tvRecommendTab = ViewBindings.findChildViewById(rootView, id);
      if (tvRecommendTab == null) {
        break missingId;
      }

      id = R.id.viewFollowingIndicator;
      View viewFollowingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (viewFollowingIndicator == null) {
        break missingId;
      }

      // This is the last lookup; reaching the return below means all 37 ids resolved.
      id = R.id.viewRecommendIndicator;
      View viewRecommendIndicator = ViewBindings.findChildViewById(rootView, id);
      if (viewRecommendIndicator == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only after all child lookups succeed. A root of another
      // class with every child present throws ClassCastException here instead of the missing-view
      // error.
      return new CommunityActCommunityHomeBinding((FrameLayout) rootView, bannerContainer,
          bannerIndicator, bannerPager, btnFollowingEmptyAction, btnHomeRetry, btnNavBack,
          btnPublish, inlineVideoClickLayer, inlineVideoCoverOverlay, inlineVideoFloatingLayer,
          inlineVideoLoading, inlineVideoRenderContainer, inlineVideoSoundButton,
          inlineVideoSurfaceView, ivHomeBackground, layoutEnterError, layoutFollowingEmpty,
          layoutHomeContent, layoutHomeEmpty, layoutMineProfile, navBar, recommendedFollowRecyclerView,
          recyclerView, refresh, scrollView, tabFollowingContainer, tabLayout, tabRecommendContainer,
          tvFollowingLoadFinished, tvFollowingTab, tvHomeEmpty, tvHomeSubtitle, tvMineMessageBadge,
          tvNavTitle, tvRecommendTab, viewFollowingIndicator, viewRecommendIndicator);
    }
    // Turns the id left by the failed check into its full resource name, of the form
    // package:id/entry; for example, a missing bannerIndicator yields a name ending in
    // id/bannerIndicator.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as an unchecked NullPointerException, so callers of inflate or bind need no try block
    // but get a crash that names the missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
