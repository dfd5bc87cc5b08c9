/*
 * Wraps the item_home_good_cover layout, whose root is a single ImageView, in a binding. The
 * binding exposes that view under two names. Both inflate overloads go through bind, which uses no
 * ID lookup, only a cast of the root.
 */
package com.brivelix.wuyouzd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brivelix.wuyouzd.R;

public final class ItemHomeGoodCoverBinding implements ViewBinding {
  @NonNull
  public final ImageView rootView;

  @NonNull
  public final ImageView coverImage;

  public ItemHomeGoodCoverBinding(@NonNull ImageView rootView, @NonNull ImageView coverImage) {
    this.rootView = rootView;
    this.coverImage = coverImage;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHomeGoodCoverBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout_* attributes produce no LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHomeGoodCoverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached to take the parent's LayoutParams, then attached by hand only when
    // attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.item_home_good_cover, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHomeGoodCoverBinding bind(@NonNull View rootView) {
    // A null root is rejected up front with a NullPointerException whose message is "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root view itself is the cover image.
    ImageView cover = (ImageView) rootView;
    // Both fields refer to the same object, so a change made through coverImage is also visible
    // through getRoot. The cast above throws ClassCastException if the root is not an ImageView.
    return new ItemHomeGoodCoverBinding(cover, cover);
  }
}
