/*
 * Binds the views of the SMS login layout to typed final fields so a fragment can reach each
 * widget without repeated id lookups. Callers either inflate the layout through one of the inflate
 * overloads, which hand the new root to bind, or pass an already inflated root to bind directly.
 * bind looks up each required child by id in a fixed order and builds the holder only when every
 * one is found; otherwise it throws, naming the first id that was missing. The layout's top view
 * must be a ConstraintLayout, and it is exposed both through getRoot and through the
 * authSmsLoginRoot field.
 */
package com.brivelix.auth.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelix.auth.impl.R;
import com.brivelix.common.ui.view.CommonStatusBarSpacerView;
import com.brivelix.kit.view.input.KitCodeInputEditText;

public final class AuthFragmentSmsLoginBinding implements ViewBinding {
  /**
   * The same object as authSmsLoginRoot; bind passes the root view in for both parameters.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox authSmsLoginAgreement;

  @NonNull
  public final ImageButton authSmsLoginBack;

  @NonNull
  public final KitCodeInputEditText authSmsLoginCode;

  @NonNull
  public final LinearLayout authSmsLoginCodeGroup;

  @NonNull
  public final TextView authSmsLoginCodeSubtitle;

  @NonNull
  public final TextView authSmsLoginCodeTitle;

  @NonNull
  public final ImageView authSmsLoginLogo;

  @NonNull
  public final EditText authSmsLoginMobile;

  /**
   * A ConstraintLayout Group: changing its visibility changes the visibility of the views it
   * references, because it is not a container of its own.
   */
  @NonNull
  public final Group authSmsLoginMobileGroup;

  @NonNull
  public final ImageView authSmsLoginMobileIcon;

  @NonNull
  public final LinearLayout authSmsLoginMobileInputGroup;

  @NonNull
  public final TextView authSmsLoginNavTitle;

  @NonNull
  public final Button authSmsLoginResend;

  /**
   * This field is not found by an id lookup. It is the inflated root itself, cast in bind.
   */
  @NonNull
  public final ConstraintLayout authSmsLoginRoot;

  @NonNull
  public final Button authSmsLoginSendCode;

  @NonNull
  public final CommonStatusBarSpacerView authSmsLoginStatusBarSpacer;

  /**
   * Private, so bind is the only place that creates instances, and it does so only after every
   * lookup has returned a non-null view.
   */
  private AuthFragmentSmsLoginBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBox authSmsLoginAgreement, @NonNull ImageButton authSmsLoginBack,
      @NonNull KitCodeInputEditText authSmsLoginCode, @NonNull LinearLayout authSmsLoginCodeGroup,
      @NonNull TextView authSmsLoginCodeSubtitle, @NonNull TextView authSmsLoginCodeTitle,
      @NonNull ImageView authSmsLoginLogo, @NonNull EditText authSmsLoginMobile,
      @NonNull Group authSmsLoginMobileGroup, @NonNull ImageView authSmsLoginMobileIcon,
      @NonNull LinearLayout authSmsLoginMobileInputGroup, @NonNull TextView authSmsLoginNavTitle,
      @NonNull Button authSmsLoginResend, @NonNull ConstraintLayout authSmsLoginRoot,
      @NonNull Button authSmsLoginSendCode,
      @NonNull CommonStatusBarSpacerView authSmsLoginStatusBarSpacer) {
    this.rootView = rootView;
    this.authSmsLoginAgreement = authSmsLoginAgreement;
    this.authSmsLoginBack = authSmsLoginBack;
    this.authSmsLoginCode = authSmsLoginCode;
    this.authSmsLoginCodeGroup = authSmsLoginCodeGroup;
    this.authSmsLoginCodeSubtitle = authSmsLoginCodeSubtitle;
    this.authSmsLoginCodeTitle = authSmsLoginCodeTitle;
    this.authSmsLoginLogo = authSmsLoginLogo;
    this.authSmsLoginMobile = authSmsLoginMobile;
    this.authSmsLoginMobileGroup = authSmsLoginMobileGroup;
    this.authSmsLoginMobileIcon = authSmsLoginMobileIcon;
    this.authSmsLoginMobileInputGroup = authSmsLoginMobileInputGroup;
    this.authSmsLoginNavTitle = authSmsLoginNavTitle;
    this.authSmsLoginResend = authSmsLoginResend;
    this.authSmsLoginRoot = authSmsLoginRoot;
    this.authSmsLoginSendCode = authSmsLoginSendCode;
    this.authSmsLoginStatusBarSpacer = authSmsLoginStatusBarSpacer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AuthFragmentSmsLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no LayoutParams from a parent and is not attached
    // anywhere; the caller must add it to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AuthFragmentSmsLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so it can supply the root's LayoutParams, but attachToRoot is false.
    // With true, LayoutInflater returns the parent instead of the inflated view, and bind would
    // search and cast the wrong view.
    View root = inflater.inflate(R.layout.auth_fragment_sms_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after any attach, so the same root is both in the parent and held by the
    // binding.
    return bind(root);
  }

  @NonNull
  public static AuthFragmentSmsLoginBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Every successful path returns from inside this block. A break leaves it with id still set to
    // the lookup that failed. For example, if the back button is absent, id is
    // R.id.auth_sms_login_back when control reaches the code after the block.
    missingId: {
      id = R.id.auth_sms_login_agreement;
      CheckBox authSmsLoginAgreement = ViewBindings.findChildViewById(rootView, id);
      if (authSmsLoginAgreement == null) {
        break missingId;
      }

      id = R.id.auth_sms_login_back;
      ImageButton authSmsLoginBack = ViewBindings.findChildViewById(rootView, id);
      if (authSmsLoginBack == null) {
        break missingId;
      }

      id = R.id.auth_sms_login_code;
      KitCodeInputEditText authSmsLoginCode = ViewBindings.findChildViewById(rootView, id);
      if (authSmsLoginCode == null) {
        break missingId;
      }

      id = R.id.auth_sms_login_code_group;
      LinearLayout authSmsLoginCodeGroup = ViewBindings.findChildViewById(rootView, id);
      if (authSmsLoginCodeGroup == null) {
        break missingId;
      }

      id = R.id.auth_sms_login_code_subtitle;
      TextView authSmsLoginCodeSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (authSmsLoginCodeSubtitle == null) {
        break missingId;
      }

      id = R.id.auth_sms_login_code_title;
      TextView authSmsLoginCodeTitle = ViewBindings.findChildViewById(rootView, id);
      if (authSmsLoginCodeTitle == null) {
        break missingId;
      }

      id = R.id.auth_sms_login_logo;
      ImageView authSmsLoginLogo = ViewBindings.findChildViewById(rootView, id);
      if (authSmsLoginLogo == null) {
        break missingId;
      }

      id = R.id.auth_sms_login_mobile;
      EditText authSmsLoginMobile = ViewBindings.findChildViewById(rootView, id);
      if (authSmsLoginMobile == null) {
        break missingId;
      }

      id = R.id.auth_sms_login_mobile_group;
      Group authSmsLoginMobileGroup = ViewBindings.findChildViewById(rootView, id);
      if (authSmsLoginMobileGroup == null) {
        break missingId;
      }

      id = R.id.auth_sms_login_mobile_icon;
      ImageView authSmsLoginMobileIcon = ViewBindings.findChildViewById(rootView, id);
      if (authSmsLoginMobileIcon == null) {
        break missingId;
      }

      id = R.id.auth_sms_login_mobile_input_group;
      LinearLayout authSmsLoginMobileInputGroup = ViewBindings.findChildViewById(rootView, id);
      if (authSmsLoginMobileInputGroup == null) {
        break missingId;
      }

      id = R.id.auth_sms_login_nav_title;
      TextView authSmsLoginNavTitle = ViewBindings.findChildViewById(rootView, id);
      if (authSmsLoginNavTitle == null) {
        break missingId;
      }

      id = R.id.auth_sms_login_resend;
      Button authSmsLoginResend = ViewBindings.findChildViewById(rootView, id);
      if (authSmsLoginResend == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's top view is not a ConstraintLayout.
      // That check happens here, between the resend and send-code lookups.
      ConstraintLayout authSmsLoginRoot = (ConstraintLayout) rootView;

      id = R.id.auth_sms_login_send_code;
      Button authSmsLoginSendCode = ViewBindings.findChildViewById(rootView, id);
      if (authSmsLoginSendCode == null) {
        break missingId;
      }

      id = R.id.auth_sms_login_status_bar_spacer;
      CommonStatusBarSpacerView authSmsLoginStatusBarSpacer = ViewBindings.findChildViewById(rootView, id);
      if (authSmsLoginStatusBarSpacer == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups succeeded, so every argument is non-null.
      return new AuthFragmentSmsLoginBinding((ConstraintLayout) rootView, authSmsLoginAgreement,
          authSmsLoginBack, authSmsLoginCode, authSmsLoginCodeGroup, authSmsLoginCodeSubtitle,
          authSmsLoginCodeTitle, authSmsLoginLogo, authSmsLoginMobile, authSmsLoginMobileGroup,
          authSmsLoginMobileIcon, authSmsLoginMobileInputGroup, authSmsLoginNavTitle,
          authSmsLoginResend, authSmsLoginRoot, authSmsLoginSendCode, authSmsLoginStatusBarSpacer);
    }
    // Reached only through a break. This local String and the block label share the name
    // missingId, which Java allows because labels use a separate namespace. getResourceName
    // returns the full package:type/entry form of the id, so the message ends with something like
    // id/auth_sms_login_back after the package.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here, instead of returning null, means a caller never receives a partly bound
    // holder.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
