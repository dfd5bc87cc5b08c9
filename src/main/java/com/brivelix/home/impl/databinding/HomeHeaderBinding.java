/*
 * Holds typed references to the views of the home_header layout. The root is a LinearLayout
 * holding a Banner inside a ConstraintLayout, plus LinearLayouts, an ImageView and text views
 * under the home_live ids. Callers get an instance from either inflate overload, which inflates
 * the layout and hands its root to bind, or call bind directly on an already inflated view. bind
 * looks up each child by id and calls the private constructor only once all eleven are found, so
 * every public field is non-null for the binding's lifetime. A missing child aborts with a
 * NullPointerException naming the first absent id.
 */
package com.brivelix.home.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelix.home.impl.R;
import com.youth.banner.Banner;

public final class HomeHeaderBinding implements ViewBinding {
  /**
   * The layout root, returned by getRoot; bind casts the passed view to LinearLayout, so the
   * layout's top element must be one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout homeBannerContainer;

  @NonNull
  public final Banner homeBannerList;

  @NonNull
  public final LinearLayout homeLiveContainer;

  @NonNull
  public final LinearLayout homeLiveContent;

  @NonNull
  public final ImageView homeLiveCover;

  @NonNull
  public final TextView homeLiveDescription;

  @NonNull
  public final LinearLayout homeLiveDetails;

  /**
   * Typed as AppCompatTextView rather than TextView, so the element under this id must be that
   * class or a subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final AppCompatTextView homeLiveLivingBadge;

  @NonNull
  public final TextView homeLiveName;

  @NonNull
  public final TextView homeLivePendingBadge;

  @NonNull
  public final TextView homeLiveWatchAction;

  /**
   * Private so that instances come only from bind, which has already checked each argument for
   * null.
   */
  private HomeHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout homeBannerContainer, @NonNull Banner homeBannerList,
      @NonNull LinearLayout homeLiveContainer, @NonNull LinearLayout homeLiveContent,
      @NonNull ImageView homeLiveCover, @NonNull TextView homeLiveDescription,
      @NonNull LinearLayout homeLiveDetails, @NonNull AppCompatTextView homeLiveLivingBadge,
      @NonNull TextView homeLiveName, @NonNull TextView homeLivePendingBadge,
      @NonNull TextView homeLiveWatchAction) {
    this.rootView = rootView;
    this.homeBannerContainer = homeBannerContainer;
    this.homeBannerList = homeBannerList;
    this.homeLiveContainer = homeLiveContainer;
    this.homeLiveContent = homeLiveContent;
    this.homeLiveCover = homeLiveCover;
    this.homeLiveDescription = homeLiveDescription;
    this.homeLiveDetails = homeLiveDetails;
    this.homeLiveLivingBadge = homeLiveLivingBadge;
    this.homeLiveName = homeLiveName;
    this.homeLivePendingBadge = homeLivePendingBadge;
    this.homeLiveWatchAction = homeLiveWatchAction;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and stays
   * detached.
   */
  @NonNull
  public static HomeHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false, because LayoutInflater returns the parent rather
    // than the new view when attaching, and bind needs the new root; the parent still supplies
    // layout params.
    View root = inflater.inflate(R.layout.home_header, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeHeaderBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // Lookups run in a fixed order, so when several views are absent the error names the first of
    // them; e.g. if home_live_cover and home_live_name are both missing, id holds
    // R.id.home_live_cover when the break happens.
    missingId: {
      id = R.id.home_banner_container;
      ConstraintLayout homeBannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (homeBannerContainer == null) {
        break missingId;
      }

      id = R.id.home_banner_list;
      Banner homeBannerList = ViewBindings.findChildViewById(rootView, id);
      if (homeBannerList == null) {
        break missingId;
      }

      id = R.id.home_live_container;
      LinearLayout homeLiveContainer = ViewBindings.findChildViewById(rootView, id);
      if (homeLiveContainer == null) {
        break missingId;
      }

      id = R.id.home_live_content;
      LinearLayout homeLiveContent = ViewBindings.findChildViewById(rootView, id);
      if (homeLiveContent == null) {
        break missingId;
      }

      id = R.id.home_live_cover;
      ImageView homeLiveCover = ViewBindings.findChildViewById(rootView, id);
      if (homeLiveCover == null) {
        break missingId;
      }

      id = R.id.home_live_description;
      TextView homeLiveDescription = ViewBindings.findChildViewById(rootView, id);
      if (homeLiveDescription == null) {
        break missingId;
      }

      id = R.id.home_live_details;
      LinearLayout homeLiveDetails = ViewBindings.findChildViewById(rootView, id);
      if (homeLiveDetails == null) {
        break missingId;
      }

      id = R.id.home_live_living_badge;
      AppCompatTextView homeLiveLivingBadge = ViewBindings.findChildViewById(rootView, id);
      if (homeLiveLivingBadge == null) {
        break missingId;
      }

      id = R.id.home_live_name;
      TextView homeLiveName = ViewBindings.findChildViewById(rootView, id);
      if (homeLiveName == null) {
        break missingId;
      }

      id = R.id.home_live_pending_badge;
      TextView homeLivePendingBadge = ViewBindings.findChildViewById(rootView, id);
      if (homeLivePendingBadge == null) {
        break missingId;
      }

      id = R.id.home_live_watch_action;
      TextView homeLiveWatchAction = ViewBindings.findChildViewById(rootView, id);
      if (homeLiveWatchAction == null) {
        break missingId;
      }

      // Reached only when all eleven lookups returned non-null; the cast throws ClassCastException
      // if the given root is not a LinearLayout.
      return new HomeHeaderBinding((LinearLayout) rootView, homeBannerContainer, homeBannerList,
          homeLiveContainer, homeLiveContent, homeLiveCover, homeLiveDescription, homeLiveDetails,
          homeLiveLivingBadge, homeLiveName, homeLivePendingBadge, homeLiveWatchAction);
    }
    // getResourceName turns the int id into its full name in package:type/entry form, ending in
    // e.g. id/home_banner_list, which reads better in the message than the number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning null means callers never receive a half-bound instance.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
