/*
 * Wraps the user_wallet_activity layout, whose root is a FrameLayout, and exposes twelve child
 * views plus the root as typed fields. Either inflate overload creates the tree and hands it to
 * bind. bind looks up each child by id in order and throws on the first one that is missing. The
 * root is exposed twice, through getRoot and through userWalletRoot, and both refer to the same
 * object.
 */
package com.brivelix.user.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelix.user.impl.R;

public final class UserWalletActivityBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton userWalletBack;

  @NonNull
  public final ImageView userWalletBackground;

  @NonNull
  public final TextView userWalletBalance;

  /**
   * Typed as plain View, so only base View methods are available without a cast.
   */
  @NonNull
  public final View userWalletFade;

  @NonNull
  public final LinearLayout userWalletHeader;

  @NonNull
  public final LinearLayout userWalletOptions;

  @NonNull
  public final TextView userWalletRecords;

  @NonNull
  public final TextView userWalletRefresh;

  /**
   * The same object as rootView; bind fills it with a cast, not a lookup, so it can never be
   * reported as missing.
   */
  @NonNull
  public final FrameLayout userWalletRoot;

  @NonNull
  public final TextView userWalletRules;

  /**
   * Typed as the androidx NestedScrollView, so a view with this id of another scroll class fails
   * in bind with ClassCastException.
   */
  @NonNull
  public final NestedScrollView userWalletScroll;

  @NonNull
  public final TextView userWalletStatus;

  @NonNull
  public final TextView userWalletSubmit;

  private UserWalletActivityBinding(@NonNull FrameLayout rootView,
      @NonNull ImageButton userWalletBack, @NonNull ImageView userWalletBackground,
      @NonNull TextView userWalletBalance, @NonNull View userWalletFade,
      @NonNull LinearLayout userWalletHeader, @NonNull LinearLayout userWalletOptions,
      @NonNull TextView userWalletRecords, @NonNull TextView userWalletRefresh,
      @NonNull FrameLayout userWalletRoot, @NonNull TextView userWalletRules,
      @NonNull NestedScrollView userWalletScroll, @NonNull TextView userWalletStatus,
      @NonNull TextView userWalletSubmit) {
    this.rootView = rootView;
    this.userWalletBack = userWalletBack;
    this.userWalletBackground = userWalletBackground;
    this.userWalletBalance = userWalletBalance;
    this.userWalletFade = userWalletFade;
    this.userWalletHeader = userWalletHeader;
    this.userWalletOptions = userWalletOptions;
    this.userWalletRecords = userWalletRecords;
    this.userWalletRefresh = userWalletRefresh;
    this.userWalletRoot = userWalletRoot;
    this.userWalletRules = userWalletRules;
    this.userWalletScroll = userWalletScroll;
    this.userWalletStatus = userWalletStatus;
    this.userWalletSubmit = userWalletSubmit;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserWalletActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attach: the root gets no layout params from a container and is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserWalletActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach false and adds the root afterwards. A true attachToParent
    // therefore needs a non-null parent, since addView is called on it directly.
    View root = inflater.inflate(R.layout.user_wallet_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Any missing view throws here after the root may already have been added to parent.
    return bind(root);
  }

  /**
   * Returns a binding whose fields are all non-null, or throws; partial results are never
   * returned.
   */
  @NonNull
  public static UserWalletActivityBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is written before each search, so after a break it names the first view that failed. For
    // example, a missing user_wallet_scroll is reported even if user_wallet_submit is also absent.
    missingId: {
      id = R.id.user_wallet_back;
      ImageButton userWalletBack = ViewBindings.findChildViewById(rootView, id);
      if (userWalletBack == null) {
        break missingId;
      }

      id = R.id.user_wallet_background;
      ImageView userWalletBackground = ViewBindings.findChildViewById(rootView, id);
      if (userWalletBackground == null) {
        break missingId;
      }

      id = R.id.user_wallet_balance;
      TextView userWalletBalance = ViewBindings.findChildViewById(rootView, id);
      if (userWalletBalance == null) {
        break missingId;
      }

      id = R.id.user_wallet_fade;
      View userWalletFade = ViewBindings.findChildViewById(rootView, id);
      if (userWalletFade == null) {
        break missingId;
      }

      id = R.id.user_wallet_header;
      LinearLayout userWalletHeader = ViewBindings.findChildViewById(rootView, id);
      if (userWalletHeader == null) {
        break missingId;
      }

      id = R.id.user_wallet_options;
      LinearLayout userWalletOptions = ViewBindings.findChildViewById(rootView, id);
      if (userWalletOptions == null) {
        break missingId;
      }

      id = R.id.user_wallet_records;
      TextView userWalletRecords = ViewBindings.findChildViewById(rootView, id);
      if (userWalletRecords == null) {
        break missingId;
      }

      id = R.id.user_wallet_refresh;
      TextView userWalletRefresh = ViewBindings.findChildViewById(rootView, id);
      if (userWalletRefresh == null) {
        break missingId;
      }

      // This cast sits between the lookups. A root that is not a FrameLayout throws
      // ClassCastException after the first eight lookups, and rules, scroll, status and submit are
      // never searched.
      FrameLayout userWalletRoot = (FrameLayout) rootView;

      id = R.id.user_wallet_rules;
      TextView userWalletRules = ViewBindings.findChildViewById(rootView, id);
      if (userWalletRules == null) {
        break missingId;
      }

      id = R.id.user_wallet_scroll;
      NestedScrollView userWalletScroll = ViewBindings.findChildViewById(rootView, id);
      if (userWalletScroll == null) {
        break missingId;
      }

      id = R.id.user_wallet_status;
      TextView userWalletStatus = ViewBindings.findChildViewById(rootView, id);
      if (userWalletStatus == null) {
        break missingId;
      }

      id = R.id.user_wallet_submit;
      TextView userWalletSubmit = ViewBindings.findChildViewById(rootView, id);
      if (userWalletSubmit == null) {
        break missingId;
      }

      // rootView is cast a second time and passed alongside userWalletRoot, so the constructor
      // receives the same view twice.
      return new UserWalletActivityBinding((FrameLayout) rootView, userWalletBack,
          userWalletBackground, userWalletBalance, userWalletFade, userWalletHeader,
          userWalletOptions, userWalletRecords, userWalletRefresh, userWalletRoot, userWalletRules,
          userWalletScroll, userWalletStatus, userWalletSubmit);
    }
    // Converts the failing id to its package:id/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
