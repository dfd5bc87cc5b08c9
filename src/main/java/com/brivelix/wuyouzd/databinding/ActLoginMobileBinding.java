/*
 * Holds typed references to the views of the act_login_mobile layout: a ConstraintLayout root plus
 * a LinearLayout, two EditTexts (authCode and mobile), a CheckBox, four TextViews, an ImageView, a
 * Space and a ToolBar. Either inflate overload builds the tree and passes it to bind, and bind can
 * also wrap a tree that already exists. bind checks eleven ids in a fixed order beneath the root,
 * then either returns a binding with every reference set or throws an exception naming the first
 * id that was not found.
 */
package com.brivelix.wuyouzd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelix.wuyouzd.R;
import com.meldatra.libbase.view.widget.ToolBar;

public final class ActLoginMobileBinding implements ViewBinding {
  /**
   * This is the view given to bind, cast to ConstraintLayout, and getRoot returns this object.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout agreementLayout;

  @NonNull
  public final EditText authCode;

  @NonNull
  public final CheckBox cbAgreement;

  @NonNull
  public final TextView getCode;

  @NonNull
  public final TextView login;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final EditText mobile;

  @NonNull
  public final Space space;

  @NonNull
  public final TextView tip;

  @NonNull
  public final ToolBar toolbar;

  @NonNull
  public final TextView tvAgreement;

  public ActLoginMobileBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout agreementLayout, @NonNull EditText authCode,
      @NonNull CheckBox cbAgreement, @NonNull TextView getCode, @NonNull TextView login,
      @NonNull ImageView logo, @NonNull EditText mobile, @NonNull Space space, @NonNull TextView tip,
      @NonNull ToolBar toolbar, @NonNull TextView tvAgreement) {
    this.rootView = rootView;
    this.agreementLayout = agreementLayout;
    this.authCode = authCode;
    this.cbAgreement = cbAgreement;
    this.getCode = getCode;
    this.login = login;
    this.logo = logo;
    this.mobile = mobile;
    this.space = space;
    this.tip = tip;
    this.toolbar = toolbar;
    this.tvAgreement = tvAgreement;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActLoginMobileBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so nothing is attached and no container layout params apply.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActLoginMobileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false means the inflater uses parent only to build layout params, while addView
    // below attaches the view, so a true attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.act_login_mobile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActLoginMobileBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that was not found.
    int id;
    missingId: {
      // The lookups follow the order of the constructor parameters after rootView, so the
      // exception names the earliest missing view in that order.
      id = R.id.agreement_layout;
      LinearLayout agreementLayout = ViewBindings.findChildViewById(rootView, id);
      if (agreementLayout == null) {
        break missingId;
      }

      id = R.id.auth_code;
      EditText authCode = ViewBindings.findChildViewById(rootView, id);
      if (authCode == null) {
        break missingId;
      }

      id = R.id.cb_agreement;
      CheckBox cbAgreement = ViewBindings.findChildViewById(rootView, id);
      if (cbAgreement == null) {
        break missingId;
      }

      id = R.id.get_code;
      TextView getCode = ViewBindings.findChildViewById(rootView, id);
      if (getCode == null) {
        break missingId;
      }

      id = R.id.login;
      TextView login = ViewBindings.findChildViewById(rootView, id);
      if (login == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.mobile;
      EditText mobile = ViewBindings.findChildViewById(rootView, id);
      if (mobile == null) {
        break missingId;
      }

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

      // tv_agreement is checked last, so a layout missing only this view runs all ten earlier
      // lookups before it throws.
      id = R.id.tv_agreement;
      TextView tvAgreement = ViewBindings.findChildViewById(rootView, id);
      if (tvAgreement == null) {
        break missingId;
      }

      // The layout root must be a ConstraintLayout, or this cast throws ClassCastException rather
      // than the missing-view message.
      return new ActLoginMobileBinding((ConstraintLayout) rootView, agreementLayout, authCode,
          cbAgreement, getCode, login, logo, mobile, space, tip, toolbar, tvAgreement);
    }
    // If auth_code and mobile were both missing, the block exits at auth_code, the second check,
    // so the message names only auth_code, in package:id/auth_code form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
