/*
 * Inflates the dialog_live layout, or wraps one already inflated, and keeps typed references to
 * its root LinearLayout and two ImageViews with the ids close and live_cover_image. Both inflate
 * overloads end in bind, which resolves each view once and throws if one is absent, so every
 * public field of a built binding is non-null.
 */
package com.brivelix.wuyouzd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelix.wuyouzd.R;

public final class DialogLiveBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView close;

  @NonNull
  public final ImageView liveCoverImage;

  private DialogLiveBinding(@NonNull LinearLayout rootView, @NonNull ImageView close, @NonNull ImageView liveCoverImage) {
    this.rootView = rootView;
    this.close = close;
    this.liveCoverImage = liveCoverImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLiveBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached: with a null parent the root gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done below because inflating with attach on would return parent, not this root,
    // and bind needs the root; so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_live, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLiveBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching, so a break leaves id naming the first missing view,
    // checked in the order close then live_cover_image.
    missingId: {
      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.live_cover_image;
      ImageView liveCoverImage = ViewBindings.findChildViewById(rootView, id);
      if (liveCoverImage == null) {
        break missingId;
      }

      return new DialogLiveBinding((LinearLayout) rootView, close, liveCoverImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
