/*
 * Holds typed references to the views of the act_font_setting layout: a LinearLayout root, the
 * four ImageViews ivExtraLargeCheck, ivLargeCheck, ivNormalCheck and ivSmallCheck, the four
 * matching LinearLayouts layoutExtraLarge through layoutSmall, and a ToolBar. Either inflate
 * overload builds the tree and hands it to bind, and bind can also wrap a tree that already
 * exists. bind checks nine ids in a fixed order beneath the root, then either returns a binding
 * with every reference set or throws an exception naming the first id it could not find.
 */
package com.brivelix.wuyouzd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelix.wuyouzd.R;
import com.meldatra.libbase.view.widget.ToolBar;

public final class ActFontSettingBinding implements ViewBinding {
  /**
   * This is the view given to bind, cast to LinearLayout, and getRoot returns this object.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView ivExtraLargeCheck;

  @NonNull
  public final ImageView ivLargeCheck;

  @NonNull
  public final ImageView ivNormalCheck;

  @NonNull
  public final ImageView ivSmallCheck;

  @NonNull
  public final LinearLayout layoutExtraLarge;

  @NonNull
  public final LinearLayout layoutLarge;

  @NonNull
  public final LinearLayout layoutNormal;

  @NonNull
  public final LinearLayout layoutSmall;

  @NonNull
  public final ToolBar toolbar;

  public ActFontSettingBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivExtraLargeCheck, @NonNull ImageView ivLargeCheck,
      @NonNull ImageView ivNormalCheck, @NonNull ImageView ivSmallCheck,
      @NonNull LinearLayout layoutExtraLarge, @NonNull LinearLayout layoutLarge,
      @NonNull LinearLayout layoutNormal, @NonNull LinearLayout layoutSmall,
      @NonNull ToolBar toolbar) {
    this.rootView = rootView;
    this.ivExtraLargeCheck = ivExtraLargeCheck;
    this.ivLargeCheck = ivLargeCheck;
    this.ivNormalCheck = ivNormalCheck;
    this.ivSmallCheck = ivSmallCheck;
    this.layoutExtraLarge = layoutExtraLarge;
    this.layoutLarge = layoutLarge;
    this.layoutNormal = layoutNormal;
    this.layoutSmall = layoutSmall;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActFontSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is neither attached nor given a container's layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActFontSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false means the inflater uses parent only to build layout params, while addView
    // below does the attaching, so a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.act_font_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActFontSettingBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that was not found.
    int id;
    missingId: {
      // The checks run in field order, so the reported id is the earliest missing one in this
      // sequence, not the earliest in the layout file.
      id = R.id.iv_extra_large_check;
      ImageView ivExtraLargeCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivExtraLargeCheck == null) {
        break missingId;
      }

      id = R.id.iv_large_check;
      ImageView ivLargeCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivLargeCheck == null) {
        break missingId;
      }

      id = R.id.iv_normal_check;
      ImageView ivNormalCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivNormalCheck == null) {
        break missingId;
      }

      id = R.id.iv_small_check;
      ImageView ivSmallCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivSmallCheck == null) {
        break missingId;
      }

      id = R.id.layout_extra_large;
      LinearLayout layoutExtraLarge = ViewBindings.findChildViewById(rootView, id);
      if (layoutExtraLarge == null) {
        break missingId;
      }

      id = R.id.layout_large;
      LinearLayout layoutLarge = ViewBindings.findChildViewById(rootView, id);
      if (layoutLarge == null) {
        break missingId;
      }

      id = R.id.layout_normal;
      LinearLayout layoutNormal = ViewBindings.findChildViewById(rootView, id);
      if (layoutNormal == null) {
        break missingId;
      }

      id = R.id.layout_small;
      LinearLayout layoutSmall = ViewBindings.findChildViewById(rootView, id);
      if (layoutSmall == null) {
        break missingId;
      }

      id = R.id.toolbar;
      ToolBar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a LinearLayout, and any other root type
      // throws ClassCastException here rather than the missing-view message.
      return new ActFontSettingBinding((LinearLayout) rootView, ivExtraLargeCheck, ivLargeCheck,
          ivNormalCheck, ivSmallCheck, layoutExtraLarge, layoutLarge, layoutNormal, layoutSmall,
          toolbar);
    }
    // If layout_large and layout_small were both absent, the block exits at layout_large, so only
    // that name, in package:id/layout_large form, reaches the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
