/*
 * Inflates dialog_sign_residue or wraps an inflated copy, resolving its ConstraintLayout root and
 * the btn_ok and desc TextViews; bind does the lookups for both inflate overloads and throws if
 * either id is absent.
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
 * Holds the views of R.layout.dialog_sign_residue.
 */
public final class DialogSignResidueBinding implements ViewBinding {
  /**
   * Public as well as returned by getRoot; both give the same ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView btnOk;

  @NonNull
  public final TextView desc;

  private DialogSignResidueBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnOk, @NonNull TextView desc) {
    this.rootView = rootView;
    this.btnOk = btnOk;
    this.desc = desc;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSignResidueBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation: no parent, so no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSignResidueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is not told to attach, so it returns this layout's root for bind; a true
    // attachToParent then adds it to parent, which must not be null.
    View root = inflater.inflate(R.layout.dialog_sign_residue, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSignResidueBinding bind(@NonNull View rootView) {
    int id;
    // btn_ok is checked before desc; whichever fails first leaves its id in id for the message.
    missingId: {
      id = R.id.btn_ok;
      TextView btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.desc;
      TextView desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      return new DialogSignResidueBinding((ConstraintLayout) rootView, btnOk, desc);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
