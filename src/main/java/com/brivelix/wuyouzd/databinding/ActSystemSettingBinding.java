/*
 * Gives typed access to the thirteen child views of the act_system_setting layout and to its
 * LinearLayout root. Either inflate overload builds the tree from R.layout.act_system_setting and
 * passes its root to bind. bind finds every required child by ID before it calls the constructor.
 * If any child is absent, bind throws rather than returning a partial binding, so a returned
 * instance has all fields set; the constructor itself only stores what it is given.
 */
package com.brivelix.wuyouzd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelix.wuyouzd.R;
import com.meldatra.libbase.view.widget.ToolBar;

public final class ActSystemSettingBinding implements ViewBinding {
  /**
   * The root passed to bind and cast to LinearLayout there; a root of any other type fails with
   * ClassCastException before the constructor is reached.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout aboutUs;

  @NonNull
  public final TextView accountLogoff;

  @NonNull
  public final LinearLayout accountLogoffLayout;

  @NonNull
  public final TextView accountLogout;

  @NonNull
  public final LinearLayout adManager;

  @NonNull
  public final LinearLayout fontSetting;

  @NonNull
  public final LinearLayout h5HostLayout;

  @NonNull
  public final LinearLayout h5JsDebugLayout;

  @NonNull
  public final LinearLayout permissions;

  @NonNull
  public final LinearLayout privacyCollect;

  @NonNull
  public final LinearLayout proxyLayout;

  @NonNull
  public final ToolBar toolbar;

  @NonNull
  public final TextView version;

  public ActSystemSettingBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout aboutUs,
      @NonNull TextView accountLogoff, @NonNull LinearLayout accountLogoffLayout,
      @NonNull TextView accountLogout, @NonNull LinearLayout adManager,
      @NonNull LinearLayout fontSetting, @NonNull LinearLayout h5HostLayout,
      @NonNull LinearLayout h5JsDebugLayout, @NonNull LinearLayout permissions,
      @NonNull LinearLayout privacyCollect, @NonNull LinearLayout proxyLayout,
      @NonNull ToolBar toolbar, @NonNull TextView version) {
    this.rootView = rootView;
    this.aboutUs = aboutUs;
    this.accountLogoff = accountLogoff;
    this.accountLogoffLayout = accountLogoffLayout;
    this.accountLogout = accountLogout;
    this.adManager = adManager;
    this.fontSetting = fontSetting;
    this.h5HostLayout = h5HostLayout;
    this.h5JsDebugLayout = h5JsDebugLayout;
    this.permissions = permissions;
    this.privacyCollect = privacyCollect;
    this.proxyLayout = proxyLayout;
    this.toolbar = toolbar;
    this.version = version;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent, LayoutInflater ignores the root's layout_ attributes, and the result is
   * left unattached.
   */
  @NonNull
  public static ActSystemSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActSystemSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here so the inflater returns the layout root, not the parent, and
    // bind must receive the root; attaching is done separately below.
    View root = inflater.inflate(R.layout.act_system_setting, parent, false);
    // A true flag needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActSystemSettingBinding bind(@NonNull View rootView) {
    // Written before each lookup so that, after a break out of the labeled block, it still holds
    // the ID of the view that was missing.
    int id;
    // Lookups run in field order and stop at the first absent view: if about_us is found but
    // account_logoff is not, the block exits with id equal to R.id.account_logoff and the
    // remaining eleven views are never searched.
    missingId: {
      id = R.id.about_us;
      // findChildViewById returns null when no view under rootView carries the ID, and each null
      // check and break relies on that.
      LinearLayout aboutUs = ViewBindings.findChildViewById(rootView, id);
      if (aboutUs == null) {
        break missingId;
      }

      id = R.id.account_logoff;
      TextView accountLogoff = ViewBindings.findChildViewById(rootView, id);
      if (accountLogoff == null) {
        break missingId;
      }

      id = R.id.account_logoff_layout;
      LinearLayout accountLogoffLayout = ViewBindings.findChildViewById(rootView, id);
      if (accountLogoffLayout == null) {
        break missingId;
      }

      id = R.id.account_logout;
      TextView accountLogout = ViewBindings.findChildViewById(rootView, id);
      if (accountLogout == null) {
        break missingId;
      }

      id = R.id.ad_manager;
      LinearLayout adManager = ViewBindings.findChildViewById(rootView, id);
      if (adManager == null) {
        break missingId;
      }

      id = R.id.font_setting;
      LinearLayout fontSetting = ViewBindings.findChildViewById(rootView, id);
      if (fontSetting == null) {
        break missingId;
      }

      id = R.id.h5_host_layout;
      LinearLayout h5HostLayout = ViewBindings.findChildViewById(rootView, id);
      if (h5HostLayout == null) {
        break missingId;
      }

      id = R.id.h5_js_debug_layout;
      LinearLayout h5JsDebugLayout = ViewBindings.findChildViewById(rootView, id);
      if (h5JsDebugLayout == null) {
        break missingId;
      }

      id = R.id.permissions;
      LinearLayout permissions = ViewBindings.findChildViewById(rootView, id);
      if (permissions == null) {
        break missingId;
      }

      id = R.id.privacy_collect;
      LinearLayout privacyCollect = ViewBindings.findChildViewById(rootView, id);
      if (privacyCollect == null) {
        break missingId;
      }

      id = R.id.proxy_layout;
      LinearLayout proxyLayout = ViewBindings.findChildViewById(rootView, id);
      if (proxyLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      ToolBar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.version;
      TextView version = ViewBindings.findChildViewById(rootView, id);
      if (version == null) {
        break missingId;
      }

      return new ActSystemSettingBinding((LinearLayout) rootView, aboutUs, accountLogoff,
          accountLogoffLayout, accountLogout, adManager, fontSetting, h5HostLayout, h5JsDebugLayout,
          permissions, privacyCollect, proxyLayout, toolbar, version);
    }
    // Turns the integer ID into its resource name, ending in id/account_logoff in the example
    // above, so the message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
