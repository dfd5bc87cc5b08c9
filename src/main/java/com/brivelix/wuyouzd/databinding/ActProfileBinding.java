/*
 * Binds the act_profile layout, whose root is a LinearLayout holding five required views: an
 * avatar image, mobile, nickname and wechat text views, and a ToolBar. inflate builds
 * R.layout.act_profile and passes the root to bind. bind resolves each id in turn and builds the
 * instance only if every view is present. Otherwise it throws a NullPointerException naming the
 * first missing id.
 */
package com.brivelix.wuyouzd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelix.wuyouzd.R;
import com.meldatra.libbase.view.widget.ToolBar;

public final class ActProfileBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final TextView mobile;

  @NonNull
  public final TextView nickname;

  @NonNull
  public final ToolBar toolbar;

  @NonNull
  public final TextView wechat;

  public ActProfileBinding(@NonNull LinearLayout rootView, @NonNull ImageView avatar,
      @NonNull TextView mobile, @NonNull TextView nickname, @NonNull ToolBar toolbar,
      @NonNull TextView wechat) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.mobile = mobile;
    this.nickname = nickname;
    this.toolbar = toolbar;
    this.wechat = wechat;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so that the layout root is returned. Any parent given still supplies
    // layout params, and attaching happens below when asked for.
    View root = inflater.inflate(R.layout.act_profile, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActProfileBinding bind(@NonNull View rootView) {
    int id;
    // The lookups stop at the first null. For example, a missing nickname leaves id set to
    // R.id.nickname, and the later toolbar and wechat lookups never run.
    missingId: {
      id = R.id.avatar;
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.mobile;
      TextView mobile = ViewBindings.findChildViewById(rootView, id);
      if (mobile == null) {
        break missingId;
      }

      id = R.id.nickname;
      TextView nickname = ViewBindings.findChildViewById(rootView, id);
      if (nickname == null) {
        break missingId;
      }

      id = R.id.toolbar;
      ToolBar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.wechat;
      TextView wechat = ViewBindings.findChildViewById(rootView, id);
      if (wechat == null) {
        break missingId;
      }

      // Requires the layout root to be a LinearLayout, or the cast throws ClassCastException.
      return new ActProfileBinding((LinearLayout) rootView, avatar, mobile, nickname, toolbar,
          wechat);
    }
    // Turns the failing id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
