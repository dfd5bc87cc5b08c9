/*
 * Typed view holder for the fragment_main_mall layout, whose root FrameLayout is the only view it
 * exposes. inflate builds the view without attaching it, adds it to the parent only when asked,
 * and then calls bind.
 */
package com.brivelix.yuehome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brivelix.yuehome.R;

public final class FragmentMainMallBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout mainMallContainer;

  private FragmentMainMallBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout mainMallContainer) {
    this.rootView = rootView;
    this.mainMallContainer = mainMallContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMainMallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMainMallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_main_mall, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMainMallBinding bind(@NonNull View rootView) {
    // This explicit check gives a null root a named NullPointerException, because bind looks up no
    // child views that would otherwise fail.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is the container itself, so both fields hold the same FrameLayout. A root of any
    // other type fails this cast with ClassCastException.
    FrameLayout mainMallContainer = (FrameLayout) rootView;

    return new FragmentMainMallBinding((FrameLayout) rootView, mainMallContainer);
  }
}
