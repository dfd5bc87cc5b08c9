/*
 * Gives typed access to the seven child views of the dialog_comm layout and to its LinearLayout
 * root. The inflate overloads build the tree from R.layout.dialog_comm and pass the root to bind.
 * bind looks up each child by ID and constructs the binding only when all are present; otherwise
 * it throws with the missing view's name.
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
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelix.wuyouzd.R;
import com.meldatra.libbase.view.widget.DrawableTextView;

public final class DialogCommBinding implements ViewBinding {
  /**
   * The view given to bind, cast to LinearLayout; any other root type makes bind throw
   * ClassCastException.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final DrawableTextView btnLeft;

  @NonNull
  public final DrawableTextView btnRight;

  @NonNull
  public final ImageView close;

  @NonNull
  public final TextView content;

  /**
   * Declared as NestedScrollView and looked up separately from content, so both must exist under
   * the root for bind to succeed.
   */
  @NonNull
  public final NestedScrollView contentLayout;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView title;

  public DialogCommBinding(@NonNull LinearLayout rootView, @NonNull DrawableTextView btnLeft,
      @NonNull DrawableTextView btnRight, @NonNull ImageView close, @NonNull TextView content,
      @NonNull NestedScrollView contentLayout, @NonNull ImageView icon, @NonNull TextView title) {
    this.rootView = rootView;
    this.btnLeft = btnLeft;
    this.btnRight = btnRight;
    this.close = close;
    this.content = content;
    this.contentLayout = contentLayout;
    this.icon = icon;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCommBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCommBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is left false so the returned view is the layout root for bind; attaching is done by
    // addView, which requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_comm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCommBinding bind(@NonNull View rootView) {
    // Tracks the ID being looked up so the failure path can report it.
    int id;
    missingId: {
      id = R.id.btn_left;
      DrawableTextView btnLeft = ViewBindings.findChildViewById(rootView, id);
      if (btnLeft == null) {
        break missingId;
      }

      id = R.id.btn_right;
      DrawableTextView btnRight = ViewBindings.findChildViewById(rootView, id);
      if (btnRight == null) {
        break missingId;
      }

      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      // If content is missing while btn_left, btn_right and close are present, id stays at
      // R.id.content and the lookups stop before content_layout, icon and title.
      id = R.id.content;
      TextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.content_layout;
      NestedScrollView contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new DialogCommBinding((LinearLayout) rootView, btnLeft, btnRight, close, content,
          contentLayout, icon, title);
    }
    // Reached only through a break; the resource name of the first missing ID goes into the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
