/*
 * Inflates dialog_store_list or wraps an inflated copy, resolving its LinearLayout root, the clean
 * ImageView, the input EditText and the rv_list RecyclerView. bind does the lookups for both
 * inflate overloads and throws on the first missing id, so a built binding has all three.
 */
package com.brivelix.wuyouzd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelix.wuyouzd.R;

public final class DialogStoreListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView clean;

  @NonNull
  public final EditText input;

  @NonNull
  public final RecyclerView rvList;

  private DialogStoreListBinding(@NonNull LinearLayout rootView, @NonNull ImageView clean, @NonNull EditText input, @NonNull RecyclerView rvList) {
    this.rootView = rootView;
    this.clean = clean;
    this.input = input;
    this.rvList = rvList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogStoreListBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached: the root is inflated without a parent and gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogStoreListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is kept out of inflate so that it returns the layout root, not parent, which bind
    // needs; with attachToParent true, parent must be non-null.
    View root = inflater.inflate(R.layout.dialog_store_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogStoreListBinding bind(@NonNull View rootView) {
    int id;
    // Checked in the order clean, input, rv_list; after a break id still names the one not found.
    missingId: {
      id = R.id.clean;
      ImageView clean = ViewBindings.findChildViewById(rootView, id);
      if (clean == null) {
        break missingId;
      }

      id = R.id.input;
      EditText input = ViewBindings.findChildViewById(rootView, id);
      if (input == null) {
        break missingId;
      }

      id = R.id.rv_list;
      RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new DialogStoreListBinding((LinearLayout) rootView, clean, input, rvList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
