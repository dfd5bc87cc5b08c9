/*
 * Holds typed references to the views of the act_login layout: a ConstraintLayout root, the
 * CheckBox cbAgreement, two DrawableTextViews (loginOtherWay and loginWechat), an ImageView, a
 * Space, a TextView and a ToolBar. Either inflate overload builds the tree and passes it to bind,
 * and bind can also wrap an existing tree. bind checks seven ids in a fixed order beneath the
 * root, then either returns a binding with every reference set or throws, naming the first id it
 * could not find.
 */
package com.brivelix.wuyouzd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelix.wuyouzd.R;
import com.meldatra.libbase.view.widget.DrawableTextView;
import com.meldatra.libbase.view.widget.ToolBar;

public final class ActLoginBinding implements ViewBinding {
  /**
   * This is the view passed to bind, cast to ConstraintLayout, and getRoot returns this object.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final CheckBox cbAgreement;

  @NonNull
  public final DrawableTextView loginOtherWay;

  @NonNull
  public final DrawableTextView loginWechat;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final Space space;

  @NonNull
  public final TextView tip;

  @NonNull
  public final ToolBar toolbar;

  public ActLoginBinding(@NonNull ConstraintLayout rootView, @NonNull CheckBox cbAgreement,
      @NonNull DrawableTextView loginOtherWay, @NonNull DrawableTextView loginWechat,
      @NonNull ImageView logo, @NonNull Space space, @NonNull TextView tip,
      @NonNull ToolBar toolbar) {
    this.rootView = rootView;
    this.cbAgreement = cbAgreement;
    this.loginOtherWay = loginOtherWay;
    this.loginWechat = loginWechat;
    this.logo = logo;
    this.space = space;
    this.tip = tip;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is neither attached nor given a container's layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false means the inflater uses parent only to build layout params, and addView below
    // does the attaching, so a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.act_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActLoginBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that was not found.
    int id;
    missingId: {
      id = R.id.cb_agreement;
      CheckBox cbAgreement = ViewBindings.findChildViewById(rootView, id);
      if (cbAgreement == null) {
        break missingId;
      }

      id = R.id.login_other_way;
      DrawableTextView loginOtherWay = ViewBindings.findChildViewById(rootView, id);
      if (loginOtherWay == null) {
        break missingId;
      }

      id = R.id.login_wechat;
      DrawableTextView loginWechat = ViewBindings.findChildViewById(rootView, id);
      if (loginWechat == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      // space is a Space widget, which draws nothing, yet it is still required, so removing it
      // from the layout makes bind throw.
      id = R.id.space;
      Space space = ViewBindings.findChildViewById(rootView, id);
      if (space == null) {
        break missingId;
      }

      id = R.id.tip;
      TextView tip = ViewBindings.findChildViewById(rootView, id);
      if (tip == null) {
        break missingId;
      }

      id = R.id.toolbar;
      ToolBar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout, and any other root type throws
      // ClassCastException instead of the missing-view message.
      return new ActLoginBinding((ConstraintLayout) rootView, cbAgreement, loginOtherWay,
          loginWechat, logo, space, tip, toolbar);
    }
    // If login_wechat and tip were both absent, the block exits at login_wechat, so only that
    // name, in package:id/login_wechat form, appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
