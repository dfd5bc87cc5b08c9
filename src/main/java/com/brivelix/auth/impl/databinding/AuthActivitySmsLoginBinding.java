/*
 * Binds the SMS login layout, whose root FrameLayout is itself the login container, so both fields
 * hold the same view. inflate builds the root without attaching it, then adds it to the parent
 * when asked, and bind casts it.
 */
package com.brivelix.auth.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.brivelix.auth.impl.R;

/**
 * View binding for R.layout.auth_activity_sms_login: the container the login fragment is placed in.
 */
public final class AuthActivitySmsLoginBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout authSmsLoginContainer;

  private AuthActivitySmsLoginBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout authSmsLoginContainer) {
    this.rootView = rootView;
    this.authSmsLoginContainer = authSmsLoginContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AuthActivitySmsLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AuthActivitySmsLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached and adding by hand lets a null parent work when attachToParent is
    // false; attachToParent with a null parent fails on addView.
    View root = inflater.inflate(R.layout.auth_activity_sms_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AuthActivitySmsLoginBinding bind(@NonNull View rootView) {
    // The layout's root must be a FrameLayout, or this cast throws ClassCastException.
    FrameLayout authSmsLoginContainer = (FrameLayout) rootView;
    return new AuthActivitySmsLoginBinding(authSmsLoginContainer, authSmsLoginContainer);
  }
}
