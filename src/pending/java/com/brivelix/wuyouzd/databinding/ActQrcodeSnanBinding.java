/*
 * Binds the act_qrcode_snan layout: a root FrameLayout holding an album TextView, an ImageView, a
 * camera PreviewView and a ViewfinderView. Ids and the layout are referenced through R$id and
 * R$layout. inflate builds the layout and passes it to bind. bind resolves all four views in order
 * and throws a NullPointerException naming the first missing id, so a returned binding has every
 * field set.
 */
package com.brivelix.wuyouzd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelix.wuyouzd.R$id;
import com.brivelix.wuyouzd.R$layout;
import com.king.view.viewfinderview.ViewfinderView;

public final class ActQrcodeSnanBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView album;

  @NonNull
  public final ImageView flashlightImage;

  @NonNull
  public final PreviewView previewView;

  @NonNull
  public final ViewfinderView viewfinderView;

  public ActQrcodeSnanBinding(@NonNull FrameLayout rootView, @NonNull TextView album,
      @NonNull ImageView flashlightImage, @NonNull PreviewView previewView,
      @NonNull ViewfinderView viewfinderView) {
    this.rootView = rootView;
    this.album = album;
    this.flashlightImage = flashlightImage;
    this.previewView = previewView;
    this.viewfinderView = viewfinderView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActQrcodeSnanBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root comes back detached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActQrcodeSnanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the returned view is the layout root. Attaching happens
    // manually when requested.
    View root = inflater.inflate(R$layout.act_qrcode_snan, parent, false);
    if (attachToParent) {
      // NullPointerException results if attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActQrcodeSnanBinding bind(@NonNull View rootView) {
    int id;
    // The lookups stop at the first miss. If previewView is absent, viewfinderView is never
    // searched and the message names previewView.
    missingId: {
      id = R$id.album;
      TextView album = ViewBindings.findChildViewById(rootView, id);
      if (album == null) {
        break missingId;
      }

      // The field flashlightImage is filled from the view with id ivFlashlight. Renaming either
      // the id or the field has to keep this pairing.
      id = R$id.ivFlashlight;
      ImageView flashlightImage = ViewBindings.findChildViewById(rootView, id);
      if (flashlightImage == null) {
        break missingId;
      }

      id = R$id.previewView;
      PreviewView previewView = ViewBindings.findChildViewById(rootView, id);
      if (previewView == null) {
        break missingId;
      }

      id = R$id.viewfinderView;
      ViewfinderView viewfinderView = ViewBindings.findChildViewById(rootView, id);
      if (viewfinderView == null) {
        break missingId;
      }

      // Requires the layout root to be a FrameLayout, or the cast throws ClassCastException.
      return new ActQrcodeSnanBinding((FrameLayout) rootView, album, flashlightImage, previewView,
          viewfinderView);
    }
    // Reached only after a break. The numeric id is turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
