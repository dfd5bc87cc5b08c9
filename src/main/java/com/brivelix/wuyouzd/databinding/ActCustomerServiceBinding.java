/*
 * Exposes the act_customer_service layout's email text, a second text under email_copy, the
 * toolbar and a WeChat service row as typed fields. Both inflate overloads end in bind. bind
 * resolves the five children in order and throws on the first absent one, naming its resource.
 * Only when all five are found is the root cast and the binding built.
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

/**
 * wechatServiceText comes from R.id.wechat_service and wechatServiceLayout from
 * R.id.wechat_service_layout. Both must exist; none of the views is optional.
 */
public final class ActCustomerServiceBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView emailText;

  @NonNull
  public final TextView emailCopyText;

  @NonNull
  public final ToolBar toolbar;

  @NonNull
  public final TextView wechatServiceText;

  @NonNull
  public final LinearLayout wechatServiceLayout;

  public ActCustomerServiceBinding(@NonNull LinearLayout rootView, @NonNull TextView emailText,
      @NonNull TextView emailCopyText, @NonNull ToolBar toolbar,
      @NonNull TextView wechatServiceText, @NonNull LinearLayout wechatServiceLayout) {
    this.rootView = rootView;
    this.emailText = emailText;
    this.emailCopyText = emailCopyText;
    this.toolbar = toolbar;
    this.wechatServiceText = wechatServiceText;
    this.wechatServiceLayout = wechatServiceLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActCustomerServiceBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, the root is returned detached and its layout_
    // attributes have no parent to apply to.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActCustomerServiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.act_customer_service, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActCustomerServiceBinding bind(@NonNull View rootView) {
    // Set before each lookup so that, on a break, it still holds the id that failed. For example,
    // with email present but email_copy absent, the message names email_copy.
    int id;
    missingId: {
      id = R.id.email;
      TextView emailText = ViewBindings.findChildViewById(rootView, id);
      if (emailText == null) {
        break missingId;
      }

      id = R.id.email_copy;
      TextView emailCopyText = ViewBindings.findChildViewById(rootView, id);
      if (emailCopyText == null) {
        break missingId;
      }

      id = R.id.toolbar;
      ToolBar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.wechat_service;
      TextView wechatServiceText = ViewBindings.findChildViewById(rootView, id);
      if (wechatServiceText == null) {
        break missingId;
      }

      id = R.id.wechat_service_layout;
      LinearLayout wechatServiceLayout = ViewBindings.findChildViewById(rootView, id);
      if (wechatServiceLayout == null) {
        break missingId;
      }

      // The cast to LinearLayout comes after every lookup, so a root of another type is only
      // noticed once all five children have been found.
      return new ActCustomerServiceBinding((LinearLayout) rootView, emailText, emailCopyText,
          toolbar, wechatServiceText, wechatServiceLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
