/*
 * Wraps the views of the community_act_community_profile layout in typed, final fields, so callers
 * can use them without their own ID lookups. Both inflate overloads lead into bind. bind looks up
 * every required child ID under the root and only then calls the private constructor, so a
 * returned instance never holds a null view. If an ID is absent, bind stops at the first one in
 * its lookup order and throws a NullPointerException that names that resource. The root must be a
 * FrameLayout, because bind casts it to one and getRoot returns that type.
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
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelix.community.impl.R;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * The class is final and every field is final and set once by the constructor, so the set of view
 * references never changes after bind returns; the views themselves stay the live objects of the
 * inflated tree.
 */
public final class CommunityActCommunityProfileBinding implements ViewBinding {
  /**
   * Top view of the inflated tree, kept private and exposed only through getRoot; it is the same
   * object that was passed to bind, cast to FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Each public field's declared type must match the widget the layout declares under its ID; if
   * the XML type changes and this declaration does not, bind throws ClassCastException when it
   * assigns the lookup result.
   */
  @NonNull
  public final ShapeableImageView avatar;

  @NonNull
  public final FrameLayout avatarContainer;

  @NonNull
  public final TextView bio;

  @NonNull
  public final TextView btnContentState;

  @NonNull
  public final TextView btnEditProfile;

  @NonNull
  public final TextView btnExpandTags;

  @NonNull
  public final TextView btnFansCount;

  @NonNull
  public final TextView btnFollowingCount;

  @NonNull
  public final TextView btnHostVoteEntryAction;

  @NonNull
  public final TextView btnLikes;

  /**
   * Most btn-prefixed fields here are TextViews, but this one is an ImageView, so only ImageView
   * and View methods are reachable through it.
   */
  @NonNull
  public final ImageView btnNavBack;

  @NonNull
  public final TextView btnProfileFollow;

  /**
   * Typed as plain View, so the layout may use any widget class under this ID, and callers get
   * only View methods through it.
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
   * A SurfaceView draws into a separate surface managed through its SurfaceHolder callbacks;
   * holding this reference does not mean that surface has been created yet.
   */
  @NonNull
  public final SurfaceView inlineVideoSurfaceView;

  @NonNull
  public final TextView ipLocation;

  @NonNull
  public final ImageView ivCertificationBadge;

  @NonNull
  public final ImageView ivContentState;

  @NonNull
  public final ImageView ivDeregisteredPlaceholder;

  @NonNull
  public final ImageView ivHostVoteEntryIcon;

  @NonNull
  public final LinearLayout layoutContentState;

  @NonNull
  public final LinearLayout layoutHostVoteEntry;

  @NonNull
  public final LinearLayout layoutProfileContent;

  @NonNull
  public final LinearLayout layoutProfileHeader;

  /**
   * Declared as ConstraintLayout, while the other layout-prefixed fields are LinearLayouts, so
   * callers cannot treat the layout group uniformly by type.
   */
  @NonNull
  public final ConstraintLayout layoutProfileStats;

  @NonNull
  public final LinearLayout layoutRestrictedNotice;

  @NonNull
  public final ConstraintLayout navBar;

  @NonNull
  public final TextView nickname;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Its type comes from the SmartRefreshLayout library rather than from AndroidX, so its refresh
   * and load-more API is that library's.
   */
  @NonNull
  public final SmartRefreshLayout refresh;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final LinearLayout tagContainer;

  @NonNull
  public final TextView tvCertificationLabel;

  @NonNull
  public final TextView tvContentState;

  @NonNull
  public final TextView tvDeregisteredDesc;

  /**
   * Despite the tv prefix this field holds a LinearLayout, so text setters are not available on
   * it; the layout must declare a LinearLayout under this ID.
   */
  @NonNull
  public final LinearLayout tvDeregisteredPlaceholder;

  @NonNull
  public final TextView tvDeregisteredTitle;

  @NonNull
  public final TextView tvFansGrowthBubble;

  @NonNull
  public final TextView tvHostVoteEntrySubTitle;

  @NonNull
  public final TextView tvHostVoteEntryTitle;

  @NonNull
  public final TextView tvLikesGrowthBubble;

  @NonNull
  public final TextView tvLoadFinished;

  @NonNull
  public final TextView tvMessageBadge;

  @NonNull
  public final TextView tvNavMessage;

  @NonNull
  public final TextView tvNavTitle;

  /**
   * Private, so only bind creates instances, and only after every lookup has returned non-null.
   * The argument list at the end of bind must stay in this parameter order: many parameters share
   * a type, so swapping two would still compile and quietly bind the wrong views.
   */
  private CommunityActCommunityProfileBinding(@NonNull FrameLayout rootView,
      @NonNull ShapeableImageView avatar, @NonNull FrameLayout avatarContainer, @NonNull TextView bio,
      @NonNull TextView btnContentState, @NonNull TextView btnEditProfile,
      @NonNull TextView btnExpandTags, @NonNull TextView btnFansCount,
      @NonNull TextView btnFollowingCount, @NonNull TextView btnHostVoteEntryAction,
      @NonNull TextView btnLikes, @NonNull ImageView btnNavBack, @NonNull TextView btnProfileFollow,
      @NonNull View inlineVideoClickLayer, @NonNull ImageView inlineVideoCoverOverlay,
      @NonNull FrameLayout inlineVideoFloatingLayer, @NonNull ProgressBar inlineVideoLoading,
      @NonNull FrameLayout inlineVideoRenderContainer,
      @NonNull ImageView inlineVideoSoundButton, @NonNull SurfaceView inlineVideoSurfaceView,
      @NonNull TextView ipLocation, @NonNull ImageView ivCertificationBadge,
      @NonNull ImageView ivContentState, @NonNull ImageView ivDeregisteredPlaceholder,
      @NonNull ImageView ivHostVoteEntryIcon, @NonNull LinearLayout layoutContentState,
      @NonNull LinearLayout layoutHostVoteEntry, @NonNull LinearLayout layoutProfileContent,
      @NonNull LinearLayout layoutProfileHeader, @NonNull ConstraintLayout layoutProfileStats,
      @NonNull LinearLayout layoutRestrictedNotice, @NonNull ConstraintLayout navBar,
      @NonNull TextView nickname, @NonNull RecyclerView recyclerView,
      @NonNull SmartRefreshLayout refresh, @NonNull NestedScrollView scrollView,
      @NonNull TabLayout tabLayout, @NonNull LinearLayout tagContainer,
      @NonNull TextView tvCertificationLabel, @NonNull TextView tvContentState,
      @NonNull TextView tvDeregisteredDesc, @NonNull LinearLayout tvDeregisteredPlaceholder,
      @NonNull TextView tvDeregisteredTitle, @NonNull TextView tvFansGrowthBubble,
      @NonNull TextView tvHostVoteEntrySubTitle, @NonNull TextView tvHostVoteEntryTitle,
      @NonNull TextView tvLikesGrowthBubble, @NonNull TextView tvLoadFinished,
      @NonNull TextView tvMessageBadge, @NonNull TextView tvNavMessage, @NonNull TextView tvNavTitle) {
    // Plain reference assignments: the binding and the view hierarchy share the same view objects,
    // so changes made through a field show up on screen.
    this.rootView = rootView;
    this.avatar = avatar;
    this.avatarContainer = avatarContainer;
    this.bio = bio;
    this.btnContentState = btnContentState;
    this.btnEditProfile = btnEditProfile;
    this.btnExpandTags = btnExpandTags;
    this.btnFansCount = btnFansCount;
    this.btnFollowingCount = btnFollowingCount;
    this.btnHostVoteEntryAction = btnHostVoteEntryAction;
    this.btnLikes = btnLikes;
    this.btnNavBack = btnNavBack;
    this.btnProfileFollow = btnProfileFollow;
    this.inlineVideoClickLayer = inlineVideoClickLayer;
    this.inlineVideoCoverOverlay = inlineVideoCoverOverlay;
    this.inlineVideoFloatingLayer = inlineVideoFloatingLayer;
    this.inlineVideoLoading = inlineVideoLoading;
    this.inlineVideoRenderContainer = inlineVideoRenderContainer;
    this.inlineVideoSoundButton = inlineVideoSoundButton;
    this.inlineVideoSurfaceView = inlineVideoSurfaceView;
    this.ipLocation = ipLocation;
    this.ivCertificationBadge = ivCertificationBadge;
    this.ivContentState = ivContentState;
    this.ivDeregisteredPlaceholder = ivDeregisteredPlaceholder;
    this.ivHostVoteEntryIcon = ivHostVoteEntryIcon;
    this.layoutContentState = layoutContentState;
    this.layoutHostVoteEntry = layoutHostVoteEntry;
    this.layoutProfileContent = layoutProfileContent;
    this.layoutProfileHeader = layoutProfileHeader;
    this.layoutProfileStats = layoutProfileStats;
    this.layoutRestrictedNotice = layoutRestrictedNotice;
    this.navBar = navBar;
    this.nickname = nickname;
    this.recyclerView = recyclerView;
    this.refresh = refresh;
    this.scrollView = scrollView;
    this.tabLayout = tabLayout;
    this.tagContainer = tagContainer;
    this.tvCertificationLabel = tvCertificationLabel;
    this.tvContentState = tvContentState;
    this.tvDeregisteredDesc = tvDeregisteredDesc;
    this.tvDeregisteredPlaceholder = tvDeregisteredPlaceholder;
    this.tvDeregisteredTitle = tvDeregisteredTitle;
    this.tvFansGrowthBubble = tvFansGrowthBubble;
    this.tvHostVoteEntrySubTitle = tvHostVoteEntrySubTitle;
    this.tvHostVoteEntryTitle = tvHostVoteEntryTitle;
    this.tvLikesGrowthBubble = tvLikesGrowthBubble;
    this.tvLoadFinished = tvLoadFinished;
    this.tvMessageBadge = tvMessageBadge;
    this.tvNavMessage = tvNavMessage;
    this.tvNavTitle = tvNavTitle;
  }

  /**
   * Narrows the ViewBinding return type from View to FrameLayout, so callers get the root already
   * typed without a cast.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so LayoutInflater ignores the layout_ attributes on the root and
   * attaches nothing; the caller must set the root as content or add it to a container.
   */
  @NonNull
  public static CommunityActCommunityProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always passes false as LayoutInflater's own attach flag and attaches by hand afterwards. That
   * way the returned binding wraps the layout's root, not the parent that LayoutInflater returns
   * when it attaches.
   */
  @NonNull
  public static CommunityActCommunityProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent, even without attaching, lets LayoutInflater build layout params for the root
    // that suit the parent's type.
    View root = inflater.inflate(R.layout.community_act_community_profile, parent, false);
    // parent must be non-null whenever attachToParent is true, because addView is then called on
    // it directly and a null parent throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Both overloads end in bind, so the missing-view check and the root cast run on every path.
    return bind(root);
  }

  /**
   * Works on any view tree that is already inflated, for example a root from a fragment's layout,
   * and performs every child lookup for that one root. The lookups run in alphabetical order of ID
   * name, and the first one that returns null decides which ID the exception reports.
   */
  @NonNull
  public static CommunityActCommunityProfileBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first, so the first missing view can be reported below.
    int id;
    // The labeled block lets any failed lookup skip the constructor call with a single break and
    // fall through to the error path, instead of nesting one if per view.
    missingId: {
      id = R.id.avatar;
      // findChildViewById is generic, so the declared local type decides the cast. A view of the
      // wrong class under this ID throws ClassCastException here instead of taking the null
      // branch.
      ShapeableImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.avatarContainer;
      FrameLayout avatarContainer = ViewBindings.findChildViewById(rootView, id);
      if (avatarContainer == null) {
        break missingId;
      }

      id = R.id.bio;
      TextView bio = ViewBindings.findChildViewById(rootView, id);
      if (bio == null) {
        break missingId;
      }

      id = R.id.btnContentState;
      TextView btnContentState = ViewBindings.findChildViewById(rootView, id);
      if (btnContentState == null) {
        break missingId;
      }

      id = R.id.btnEditProfile;
      TextView btnEditProfile = ViewBindings.findChildViewById(rootView, id);
      if (btnEditProfile == null) {
        break missingId;
      }

      id = R.id.btnExpandTags;
      TextView btnExpandTags = ViewBindings.findChildViewById(rootView, id);
      if (btnExpandTags == null) {
        break missingId;
      }

      id = R.id.btnFansCount;
      TextView btnFansCount = ViewBindings.findChildViewById(rootView, id);
      if (btnFansCount == null) {
        break missingId;
      }

      id = R.id.btnFollowingCount;
      TextView btnFollowingCount = ViewBindings.findChildViewById(rootView, id);
      if (btnFollowingCount == null) {
        break missingId;
      }

      id = R.id.btnHostVoteEntryAction;
      TextView btnHostVoteEntryAction = ViewBindings.findChildViewById(rootView, id);
      if (btnHostVoteEntryAction == null) {
        break missingId;
      }

      id = R.id.btnLikes;
      TextView btnLikes = ViewBindings.findChildViewById(rootView, id);
      if (btnLikes == null) {
        break missingId;
      }

      id = R.id.btnNavBack;
      ImageView btnNavBack = ViewBindings.findChildViewById(rootView, id);
      if (btnNavBack == null) {
        break missingId;
      }

      id = R.id.btnProfileFollow;
      TextView btnProfileFollow = ViewBindings.findChildViewById(rootView, id);
      if (btnProfileFollow == null) {
        break missingId;
      }

      // As a plain View this lookup accepts any widget class under the ID, so only its presence is
      // checked, never its type.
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

      // Found here like any other child; whether its surface exists is decided later by the view
      // system, not by this lookup.
      id = R.id.inlineVideoSurfaceView;
      SurfaceView inlineVideoSurfaceView = ViewBindings.findChildViewById(rootView, id);
      if (inlineVideoSurfaceView == null) {
        break missingId;
      }

      id = R.id.ipLocation;
      TextView ipLocation = ViewBindings.findChildViewById(rootView, id);
      if (ipLocation == null) {
        break missingId;
      }

      id = R.id.ivCertificationBadge;
      ImageView ivCertificationBadge = ViewBindings.findChildViewById(rootView, id);
      if (ivCertificationBadge == null) {
        break missingId;
      }

      id = R.id.ivContentState;
      ImageView ivContentState = ViewBindings.findChildViewById(rootView, id);
      if (ivContentState == null) {
        break missingId;
      }

      id = R.id.ivDeregisteredPlaceholder;
      ImageView ivDeregisteredPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (ivDeregisteredPlaceholder == null) {
        break missingId;
      }

      id = R.id.ivHostVoteEntryIcon;
      ImageView ivHostVoteEntryIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivHostVoteEntryIcon == null) {
        break missingId;
      }

      id = R.id.layoutContentState;
      LinearLayout layoutContentState = ViewBindings.findChildViewById(rootView, id);
      if (layoutContentState == null) {
        break missingId;
      }

      id = R.id.layoutHostVoteEntry;
      LinearLayout layoutHostVoteEntry = ViewBindings.findChildViewById(rootView, id);
      if (layoutHostVoteEntry == null) {
        break missingId;
      }

      id = R.id.layoutProfileContent;
      LinearLayout layoutProfileContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutProfileContent == null) {
        break missingId;
      }

      id = R.id.layoutProfileHeader;
      LinearLayout layoutProfileHeader = ViewBindings.findChildViewById(rootView, id);
      if (layoutProfileHeader == null) {
        break missingId;
      }

      id = R.id.layoutProfileStats;
      ConstraintLayout layoutProfileStats = ViewBindings.findChildViewById(rootView, id);
      if (layoutProfileStats == null) {
        break missingId;
      }

      id = R.id.layoutRestrictedNotice;
      LinearLayout layoutRestrictedNotice = ViewBindings.findChildViewById(rootView, id);
      if (layoutRestrictedNotice == null) {
        break missingId;
      }

      // Example of the reporting order: if both navBar and tvNavTitle are missing, this break
      // fires first and the exception names only navBar; tvNavTitle shows up on the next run,
      // after navBar is restored.
      id = R.id.navBar;
      ConstraintLayout navBar = ViewBindings.findChildViewById(rootView, id);
      if (navBar == null) {
        break missingId;
      }

      id = R.id.nickname;
      TextView nickname = ViewBindings.findChildViewById(rootView, id);
      if (nickname == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The lookup needs the view under this ID to be a SmartRefreshLayout or a subclass; a plain
      // container with the same ID fails the cast.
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

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.tagContainer;
      LinearLayout tagContainer = ViewBindings.findChildViewById(rootView, id);
      if (tagContainer == null) {
        break missingId;
      }

      id = R.id.tvCertificationLabel;
      TextView tvCertificationLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvCertificationLabel == null) {
        break missingId;
      }

      id = R.id.tvContentState;
      TextView tvContentState = ViewBindings.findChildViewById(rootView, id);
      if (tvContentState == null) {
        break missingId;
      }

      id = R.id.tvDeregisteredDesc;
      TextView tvDeregisteredDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDeregisteredDesc == null) {
        break missingId;
      }

      // The local type here is LinearLayout to match the field, so the layout's view under this ID
      // must be a LinearLayout or a subclass.
      id = R.id.tvDeregisteredPlaceholder;
      LinearLayout tvDeregisteredPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (tvDeregisteredPlaceholder == null) {
        break missingId;
      }

      id = R.id.tvDeregisteredTitle;
      TextView tvDeregisteredTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDeregisteredTitle == null) {
        break missingId;
      }

      id = R.id.tvFansGrowthBubble;
      TextView tvFansGrowthBubble = ViewBindings.findChildViewById(rootView, id);
      if (tvFansGrowthBubble == null) {
        break missingId;
      }

      id = R.id.tvHostVoteEntrySubTitle;
      TextView tvHostVoteEntrySubTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvHostVoteEntrySubTitle == null) {
        break missingId;
      }

      id = R.id.tvHostVoteEntryTitle;
      TextView tvHostVoteEntryTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvHostVoteEntryTitle == null) {
        break missingId;
      }

      id = R.id.tvLikesGrowthBubble;
      TextView tvLikesGrowthBubble = ViewBindings.findChildViewById(rootView, id);
      if (tvLikesGrowthBubble == null) {
        break missingId;
      }

      id = R.id.tvLoadFinished;
      TextView tvLoadFinished = ViewBindings.findChildViewById(rootView, id);
      if (tvLoadFinished == null) {
        break missingId;
      }

      id = R.id.tvMessageBadge;
      TextView tvMessageBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvMessageBadge == null) {
        break missingId;
      }

      id = R.id.tvNavMessage;
      TextView tvNavMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvNavMessage == null) {
        break missingId;
      }

      // Last required lookup; getting past this check means each public field has a non-null view.
      id = R.id.tvNavTitle;
      TextView tvNavTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvNavTitle == null) {
        break missingId;
      }

      // The cast needs rootView itself to be a FrameLayout. Any other root type throws
      // ClassCastException here, even though every child was found.
      return new CommunityActCommunityProfileBinding((FrameLayout) rootView, avatar, avatarContainer,
          bio, btnContentState, btnEditProfile, btnExpandTags, btnFansCount, btnFollowingCount,
          btnHostVoteEntryAction, btnLikes, btnNavBack, btnProfileFollow, inlineVideoClickLayer,
          inlineVideoCoverOverlay, inlineVideoFloatingLayer, inlineVideoLoading,
          inlineVideoRenderContainer, inlineVideoSoundButton, inlineVideoSurfaceView, ipLocation,
          ivCertificationBadge, ivContentState, ivDeregisteredPlaceholder, ivHostVoteEntryIcon,
          layoutContentState, layoutHostVoteEntry, layoutProfileContent, layoutProfileHeader,
          layoutProfileStats, layoutRestrictedNotice, navBar, nickname, recyclerView, refresh,
          scrollView, tabLayout, tagContainer, tvCertificationLabel, tvContentState,
          tvDeregisteredDesc, tvDeregisteredPlaceholder, tvDeregisteredTitle, tvFansGrowthBubble,
          tvHostVoteEntrySubTitle, tvHostVoteEntryTitle, tvLikesGrowthBubble, tvLoadFinished,
          tvMessageBadge, tvNavMessage, tvNavTitle);
    }
    // Reached only through a break, so id still holds the constant of the lookup that failed.
    // getResourceName turns it into the full package:type/entry name for the message, and throws
    // Resources.NotFoundException if the ID is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown when the layout and this binding disagree, for example when a layout variant for
    // another configuration leaves out one of the required IDs; the message names the first such
    // ID in lookup order.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
