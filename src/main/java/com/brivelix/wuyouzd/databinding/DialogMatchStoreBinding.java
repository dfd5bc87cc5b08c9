/*
 * Inflates the dialog_match_store layout, or wraps one already inflated, and keeps typed
 * references to its root LinearLayout and seven children: five TextViews, the close ImageView and
 * the store_info LinearLayout. Both inflate overloads end in bind, which finds every view by id in
 * a fixed order and throws on the first that is absent, so a built binding never holds a null
 * view.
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

public final class DialogMatchStoreBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btn;

  @NonNull
  public final TextView btn2;

  @NonNull
  public final ImageView close;

  @NonNull
  public final TextView storeDistance;

  @NonNull
  public final LinearLayout storeInfo;

  @NonNull
  public final TextView storeName;

  @NonNull
  public final TextView storeNull;

  private DialogMatchStoreBinding(@NonNull LinearLayout rootView, @NonNull TextView btn, @NonNull TextView btn2, @NonNull ImageView close, @NonNull TextView storeDistance, @NonNull LinearLayout storeInfo, @NonNull TextView storeName, @NonNull TextView storeNull) {
    this.rootView = rootView;
    this.btn = btn;
    this.btn2 = btn2;
    this.close = close;
    this.storeDistance = storeDistance;
    this.storeInfo = storeInfo;
    this.storeName = storeName;
    this.storeNull = storeNull;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMatchStoreBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root is inflated detached and gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMatchStoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false keeps the inflater from attaching, since it would then return parent rather than
    // this root; parent still shapes the root's layout params, and must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_match_store, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMatchStoreBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this block with id still holding its own id; the order btn,
    // btn2, close, store_distance, store_info, store_name, store_null decides which name the
    // exception reports when several are missing.
    missingId: {
      id = R.id.btn;
      TextView btn = ViewBindings.findChildViewById(rootView, id);
      if (btn == null) {
        break missingId;
      }

      id = R.id.btn2;
      TextView btn2 = ViewBindings.findChildViewById(rootView, id);
      if (btn2 == null) {
        break missingId;
      }

      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.store_distance;
      TextView storeDistance = ViewBindings.findChildViewById(rootView, id);
      if (storeDistance == null) {
        break missingId;
      }

      id = R.id.store_info;
      LinearLayout storeInfo = ViewBindings.findChildViewById(rootView, id);
      if (storeInfo == null) {
        break missingId;
      }

      id = R.id.store_name;
      TextView storeName = ViewBindings.findChildViewById(rootView, id);
      if (storeName == null) {
        break missingId;
      }

      id = R.id.store_null;
      TextView storeNull = ViewBindings.findChildViewById(rootView, id);
      if (storeNull == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout, otherwise it throws
      // ClassCastException.
      return new DialogMatchStoreBinding((LinearLayout) rootView, btn, btn2, close, storeDistance, storeInfo, storeName, storeNull);
    }
    // getResourceName turns the int id into a readable name, so a layout lacking store_null
    // produces a message ending in id/store_null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
