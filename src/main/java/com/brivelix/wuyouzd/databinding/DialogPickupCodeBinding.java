/*
 * Inflates the dialog_pickup_code layout, or wraps one already inflated, and keeps typed
 * references to its root LinearLayout and five children: the close and qrcode ImageViews, the desc
 * and title TextViews and the qrcode_layout LinearLayout. The inflate overloads end in bind, which
 * must find all five or it throws.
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

public final class DialogPickupCodeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView close;

  @NonNull
  public final TextView desc;

  @NonNull
  public final ImageView qrcode;

  @NonNull
  public final LinearLayout qrcodeLayout;

  @NonNull
  public final TextView title;

  private DialogPickupCodeBinding(@NonNull LinearLayout rootView, @NonNull ImageView close, @NonNull TextView desc, @NonNull ImageView qrcode, @NonNull LinearLayout qrcodeLayout, @NonNull TextView title) {
    this.rootView = rootView;
    this.close = close;
    this.desc = desc;
    this.qrcode = qrcode;
    this.qrcodeLayout = qrcodeLayout;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPickupCodeBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation; the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPickupCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand below because the inflater, told to attach, would return parent
    // and bind would then search from the wrong view.
    View root = inflater.inflate(R.layout.dialog_pickup_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPickupCodeBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run close, desc, qrcode, qrcode_layout, title; id is set before each, so after a
    // break it still names the view that was not found.
    missingId: {
      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.desc;
      TextView desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      id = R.id.qrcode;
      ImageView qrcode = ViewBindings.findChildViewById(rootView, id);
      if (qrcode == null) {
        break missingId;
      }

      id = R.id.qrcode_layout;
      LinearLayout qrcodeLayout = ViewBindings.findChildViewById(rootView, id);
      if (qrcodeLayout == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // qrcode_layout is found by id like the others, at any depth under the root; the root itself
      // must be a LinearLayout for this cast.
      return new DialogPickupCodeBinding((LinearLayout) rootView, close, desc, qrcode, qrcodeLayout, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
