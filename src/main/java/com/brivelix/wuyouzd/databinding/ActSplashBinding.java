/*
 * Binds the act_splash layout: a root FrameLayout and one required child FrameLayout, splashAd.
 * inflate builds R.layout.act_splash and hands the root to bind. bind fails with a
 * NullPointerException naming splash_ad if that view is absent.
 */
package com.brivelix.wuyouzd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelix.wuyouzd.R;

public final class ActSplashBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final FrameLayout splashAd;

  public ActSplashBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout splashAd) {
    this.rootView = rootView;
    this.splashAd = splashAd;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActSplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActSplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that the layout root is returned, and attaches it manually if
    // requested.
    View root = inflater.inflate(R.layout.act_splash, parent, false);
    if (attachToParent) {
      // A null parent combined with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActSplashBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup, this block either returns the binding or breaks out because splash_ad
    // was not found.
    missingId: {
      id = R.id.splash_ad;
      FrameLayout splashAd = ViewBindings.findChildViewById(rootView, id);
      if (splashAd == null) {
        break missingId;
      }

      // The root must be a FrameLayout for this cast to succeed.
      return new ActSplashBinding((FrameLayout) rootView, splashAd);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
