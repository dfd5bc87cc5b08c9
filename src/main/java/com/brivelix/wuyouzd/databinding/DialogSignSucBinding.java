/*
 * Inflates dialog_sign_suc or wraps an inflated copy, resolving its ConstraintLayout root and the
 * btn_ok and point TextViews; bind runs for both inflate overloads and throws if either is
 * missing, so neither public view is ever null.
 */
package com.brivelix.wuyouzd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelix.wuyouzd.R;

/**
 * Holds the views of R.layout.dialog_sign_suc.
 */
public final class DialogSignSucBinding implements ViewBinding {
  /**
   * Same object getRoot returns, exposed directly as a public field.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView btnOk;

  @NonNull
  public final TextView point;

  private DialogSignSucBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnOk, @NonNull TextView point) {
    this.rootView = rootView;
    this.btnOk = btnOk;
    this.point = point;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSignSucBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSignSucBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach off makes the inflater return the root rather than parent; the addView
    // below then does the attaching, so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_sign_suc, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSignSucBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each lookup so the break leaves the failing id, with btn_ok checked
    // first and point second.
    missingId: {
      id = R.id.btn_ok;
      TextView btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.point;
      TextView point = ViewBindings.findChildViewById(rootView, id);
      if (point == null) {
        break missingId;
      }

      return new DialogSignSucBinding((ConstraintLayout) rootView, btnOk, point);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
