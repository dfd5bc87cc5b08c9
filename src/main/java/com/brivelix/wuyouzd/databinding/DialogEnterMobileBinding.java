/*
 * Gives typed access to the seven child views of the dialog_enter_mobile layout and to its
 * ShapeConstraintLayout root, including two ShapeEditText fields. Either inflate overload builds
 * the tree from R.layout.dialog_enter_mobile and passes the root to bind. bind finds each child by
 * ID in field order and only then calls the constructor. A missing child ends bind with an
 * exception that names it, so a returned binding has no null fields.
 */
package com.brivelix.wuyouzd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelix.wuyouzd.R;
import com.hjq.shape.layout.ShapeConstraintLayout;
import com.hjq.shape.view.ShapeEditText;
import com.hjq.shape.view.ShapeTextView;

public final class DialogEnterMobileBinding implements ViewBinding {
  /**
   * bind casts the given view to ShapeConstraintLayout, so the layout root must be of that type or
   * bind throws ClassCastException.
   */
  @NonNull
  public final ShapeConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView btnSendCode;

  @NonNull
  public final ShapeTextView cancel;

  @NonNull
  public final ImageView clear;

  @NonNull
  public final ShapeEditText mobileNumber;

  @NonNull
  public final AppCompatTextView ok;

  @NonNull
  public final ShapeEditText smsCode;

  @NonNull
  public final AppCompatTextView title;

  public DialogEnterMobileBinding(@NonNull ShapeConstraintLayout rootView,
      @NonNull AppCompatTextView btnSendCode, @NonNull ShapeTextView cancel,
      @NonNull ImageView clear, @NonNull ShapeEditText mobileNumber, @NonNull AppCompatTextView ok,
      @NonNull ShapeEditText smsCode, @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.btnSendCode = btnSendCode;
    this.cancel = cancel;
    this.clear = clear;
    this.mobileNumber = mobileNumber;
    this.ok = ok;
    this.smsCode = smsCode;
    this.title = title;
  }

  @Override
  @NonNull
  public ShapeConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEnterMobileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEnterMobileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here keeps the return value the layout root even when a parent is given;
    // attaching then happens through addView, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.dialog_enter_mobile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEnterMobileBinding bind(@NonNull View rootView) {
    // Set before each lookup so that, after a break, it names the view that was not found.
    int id;
    missingId: {
      id = R.id.btn_send_code;
      // The result is assigned to the declared type, so a view with this ID but another class
      // raises ClassCastException instead of yielding null.
      AppCompatTextView btnSendCode = ViewBindings.findChildViewById(rootView, id);
      if (btnSendCode == null) {
        break missingId;
      }

      id = R.id.cancel;
      ShapeTextView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.clear;
      ImageView clear = ViewBindings.findChildViewById(rootView, id);
      if (clear == null) {
        break missingId;
      }

      id = R.id.mobile_number;
      ShapeEditText mobileNumber = ViewBindings.findChildViewById(rootView, id);
      if (mobileNumber == null) {
        break missingId;
      }

      id = R.id.ok;
      AppCompatTextView ok = ViewBindings.findChildViewById(rootView, id);
      if (ok == null) {
        break missingId;
      }

      id = R.id.sms_code;
      ShapeEditText smsCode = ViewBindings.findChildViewById(rootView, id);
      if (smsCode == null) {
        break missingId;
      }

      // title is checked last: if the six earlier views exist and this one does not, id stays
      // R.id.title when the block exits.
      id = R.id.title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new DialogEnterMobileBinding((ShapeConstraintLayout) rootView, btnSendCode, cancel,
          clear, mobileNumber, ok, smsCode, title);
    }
    // getResourceName turns the integer ID into a readable resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
