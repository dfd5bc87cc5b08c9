/*
 * Binds the home_fragment layout. Its FrameLayout root holds an AppBarLayout, a CoordinatorLayout,
 * a RecyclerView, a ViewPager2, a KitRefreshLoadLayout, a Button, a TextView and a LinearLayout
 * under home_blocking_error. inflate inflates the layout without attaching and passes the root to
 * bind. bind resolves the eight children by id in a fixed order and hands them to the private
 * constructor only when every one was found. A missing child ends binding with a
 * NullPointerException naming its id, so the public fields are never null once an instance exists.
 */
package com.brivelix.home.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.brivelix.home.impl.R;
import com.brivelix.kit.view.refresh.KitRefreshLoadLayout;
import com.google.android.material.appbar.AppBarLayout;

public final class HomeFragmentBinding implements ViewBinding {
  /**
   * Layout root returned by getRoot; bind casts the given view to FrameLayout, so the layout's top
   * element must be one.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppBarLayout homeAppBar;

  @NonNull
  public final LinearLayout homeBlockingError;

  @NonNull
  public final CoordinatorLayout homeContentContainer;

  @NonNull
  public final TextView homeFeedTitle;

  @NonNull
  public final RecyclerView homeHeaderList;

  /**
   * Typed as KitRefreshLoadLayout, so the element under home_refresh_layout must be that class or
   * a subclass, otherwise the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final KitRefreshLoadLayout homeRefreshLayout;

  @NonNull
  public final Button homeRetryAction;

  @NonNull
  public final ViewPager2 homeTabPager;

  private HomeFragmentBinding(@NonNull FrameLayout rootView, @NonNull AppBarLayout homeAppBar,
      @NonNull LinearLayout homeBlockingError, @NonNull CoordinatorLayout homeContentContainer,
      @NonNull TextView homeFeedTitle, @NonNull RecyclerView homeHeaderList,
      @NonNull KitRefreshLoadLayout homeRefreshLayout, @NonNull Button homeRetryAction,
      @NonNull ViewPager2 homeTabPager) {
    this.rootView = rootView;
    this.homeAppBar = homeAppBar;
    this.homeBlockingError = homeBlockingError;
    this.homeContentContainer = homeContentContainer;
    this.homeFeedTitle = homeFeedTitle;
    this.homeHeaderList = homeHeaderList;
    this.homeRefreshLayout = homeRefreshLayout;
    this.homeRetryAction = homeRetryAction;
    this.homeTabPager = homeTabPager;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed as false here even when the caller asks to attach, because
    // inflating with attach returns the parent; the parent still supplies layout params to the new
    // root.
    View root = inflater.inflate(R.layout.home_fragment, parent, false);
    if (attachToParent) {
      // Reached only with attachToParent true, and parent must then be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeFragmentBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // Checks run from home_app_bar to home_tab_pager; with several views absent, id holds
    // whichever comes first in this order when the block is left.
    missingId: {
      id = R.id.home_app_bar;
      AppBarLayout homeAppBar = ViewBindings.findChildViewById(rootView, id);
      if (homeAppBar == null) {
        break missingId;
      }

      id = R.id.home_blocking_error;
      LinearLayout homeBlockingError = ViewBindings.findChildViewById(rootView, id);
      if (homeBlockingError == null) {
        break missingId;
      }

      id = R.id.home_content_container;
      CoordinatorLayout homeContentContainer = ViewBindings.findChildViewById(rootView, id);
      if (homeContentContainer == null) {
        break missingId;
      }

      id = R.id.home_feed_title;
      TextView homeFeedTitle = ViewBindings.findChildViewById(rootView, id);
      if (homeFeedTitle == null) {
        break missingId;
      }

      id = R.id.home_header_list;
      RecyclerView homeHeaderList = ViewBindings.findChildViewById(rootView, id);
      if (homeHeaderList == null) {
        break missingId;
      }

      id = R.id.home_refresh_layout;
      KitRefreshLoadLayout homeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (homeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.home_retry_action;
      Button homeRetryAction = ViewBindings.findChildViewById(rootView, id);
      if (homeRetryAction == null) {
        break missingId;
      }

      id = R.id.home_tab_pager;
      ViewPager2 homeTabPager = ViewBindings.findChildViewById(rootView, id);
      if (homeTabPager == null) {
        break missingId;
      }

      // All eight lookups succeeded to reach here; the FrameLayout cast is the last check on the
      // input.
      return new HomeFragmentBinding((FrameLayout) rootView, homeAppBar, homeBlockingError,
          homeContentContainer, homeFeedTitle, homeHeaderList, homeRefreshLayout, homeRetryAction,
          homeTabPager);
    }
    // E.g. if only home_retry_action is missing, the message reads "Missing required view with ID:
    // " followed by the full resource name ending in id/home_retry_action.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
