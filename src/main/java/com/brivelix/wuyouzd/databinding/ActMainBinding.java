/*
 * Holds typed references to the act_main layout's root ConstraintLayout and ten views found
 * beneath it, so callers use fields instead of repeated id lookups. An instance comes either from
 * inflate, which builds R.layout.act_main and passes its root to bind, or from bind called
 * directly on a root that is already inflated. bind resolves every required id before it calls the
 * constructor, so a returned instance has no null field. The first id that cannot be found stops
 * binding with a NullPointerException that names it.
 */
package com.brivelix.wuyouzd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.brivelix.wuyouzd.R;
import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.view.ShapeTextView;

public final class ActMainBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final AppCompatImageView helpRobot;

  @NonNull
  public final ImageView liveFloatCoverImage;

  @NonNull
  public final FrameLayout liveFloatWindow;

  @NonNull
  public final ShapeLinearLayout notificationLayout;

  @NonNull
  public final ShapeTextView notificationOpen;

  @NonNull
  public final ConstraintLayout notificationTip;

  @NonNull
  public final ImageView notificationTipClose;

  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final ViewPager2 viewpager;

  /**
   * Stores the views as given and does no checks of its own; only the bind path guarantees that
   * each argument was found under the same root.
   */
  public ActMainBinding(@NonNull ConstraintLayout rootView, @NonNull View divider,
      @NonNull AppCompatImageView helpRobot, @NonNull ImageView liveFloatCoverImage,
      @NonNull FrameLayout liveFloatWindow, @NonNull ShapeLinearLayout notificationLayout,
      @NonNull ShapeTextView notificationOpen, @NonNull ConstraintLayout notificationTip,
      @NonNull ImageView notificationTipClose, @NonNull RadioGroup radioGroup,
      @NonNull ViewPager2 viewpager) {
    this.rootView = rootView;
    this.divider = divider;
    this.helpRobot = helpRobot;
    this.liveFloatCoverImage = liveFloatCoverImage;
    this.liveFloatWindow = liveFloatWindow;
    this.notificationLayout = notificationLayout;
    this.notificationOpen = notificationOpen;
    this.notificationTip = notificationTip;
    this.notificationTipClose = notificationTipClose;
    this.radioGroup = radioGroup;
    this.viewpager = viewpager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent with no attachment, so the inflated root gets no layout params from a
    // parent and stays detached until the caller places it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching is requested, so LayoutInflater returns
    // the layout's own root and not the parent. The parent, when given, still supplies layout
    // params. Attaching is done by hand below.
    View root = inflater.inflate(R.layout.act_main, parent, false);
    if (attachToParent) {
      // If attachToParent is true and parent is null, this call throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActMainBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so after a break it still holds the id of the view that was
    // missing.
    int id;
    // The lookups run in the order written, and the first miss breaks out of this labeled block
    // before the constructor is reached. If both divider and viewpager were absent, the error
    // would name divider because it is checked first.
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.help_robot;
      AppCompatImageView helpRobot = ViewBindings.findChildViewById(rootView, id);
      if (helpRobot == null) {
        break missingId;
      }

      id = R.id.live_float_cover_image;
      ImageView liveFloatCoverImage = ViewBindings.findChildViewById(rootView, id);
      if (liveFloatCoverImage == null) {
        break missingId;
      }

      id = R.id.live_float_window;
      FrameLayout liveFloatWindow = ViewBindings.findChildViewById(rootView, id);
      if (liveFloatWindow == null) {
        break missingId;
      }

      id = R.id.notification_layout;
      ShapeLinearLayout notificationLayout = ViewBindings.findChildViewById(rootView, id);
      if (notificationLayout == null) {
        break missingId;
      }

      id = R.id.notification_open;
      ShapeTextView notificationOpen = ViewBindings.findChildViewById(rootView, id);
      if (notificationOpen == null) {
        break missingId;
      }

      id = R.id.notification_tip;
      ConstraintLayout notificationTip = ViewBindings.findChildViewById(rootView, id);
      if (notificationTip == null) {
        break missingId;
      }

      id = R.id.notification_tip_close;
      ImageView notificationTipClose = ViewBindings.findChildViewById(rootView, id);
      if (notificationTipClose == null) {
        break missingId;
      }

      id = R.id.radio_group;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      id = R.id.viewpager;
      ViewPager2 viewpager = ViewBindings.findChildViewById(rootView, id);
      if (viewpager == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout. A root of another type throws
      // ClassCastException here, not the missing-view error.
      return new ActMainBinding((ConstraintLayout) rootView, divider, helpRobot,
          liveFloatCoverImage, liveFloatWindow, notificationLayout, notificationOpen,
          notificationTip, notificationTipClose, radioGroup, viewpager);
    }
    // Reached only through a break. getResourceName turns the numeric id into its full resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
