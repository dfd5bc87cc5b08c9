/*
 * Gives typed access to the ten child views of the act_tenant_profile layout and to its
 * ConstraintLayout root. Either inflate overload builds the tree from R.layout.act_tenant_profile
 * and passes its root to bind. bind finds each child by ID and builds the instance only when none
 * is missing; otherwise it throws with the missing view's resource name. All fields are final and
 * set once, so for the binding's whole lifetime they refer to a single inflated tree.
 */
package com.brivelix.wuyouzd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelix.wuyouzd.R;
import com.hjq.shape.layout.ShapeConstraintLayout;
import com.hjq.shape.view.ShapeTextView;
import com.meldatra.libbase.view.widget.ToolBar;

public final class ActTenantProfileBinding implements ViewBinding {
  /**
   * Cast from the view given to bind; if the layout root were not a ConstraintLayout, bind would
   * fail with ClassCastException.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ShapeConstraintLayout baseInfo;

  @NonNull
  public final ShapeTextView btnRefresh;

  @NonNull
  public final AppCompatTextView phone;

  @NonNull
  public final ShapeConstraintLayout phoneInfo;

  @NonNull
  public final AppCompatTextView targetPhoto;

  @NonNull
  public final AppCompatTextView targetUserName;

  @NonNull
  public final ToolBar toolbarTitle;

  @NonNull
  public final AppCompatTextView userName;

  @NonNull
  public final AppCompatImageView userPhoto;

  /**
   * Declared as plain View, so a view of any type with the v_line ID satisfies the lookup in bind.
   */
  @NonNull
  public final View vLine;

  public ActTenantProfileBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeConstraintLayout baseInfo, @NonNull ShapeTextView btnRefresh,
      @NonNull AppCompatTextView phone, @NonNull ShapeConstraintLayout phoneInfo,
      @NonNull AppCompatTextView targetPhoto, @NonNull AppCompatTextView targetUserName,
      @NonNull ToolBar toolbarTitle, @NonNull AppCompatTextView userName,
      @NonNull AppCompatImageView userPhoto, @NonNull View vLine) {
    this.rootView = rootView;
    this.baseInfo = baseInfo;
    this.btnRefresh = btnRefresh;
    this.phone = phone;
    this.phoneInfo = phoneInfo;
    this.targetPhoto = targetPhoto;
    this.targetUserName = targetUserName;
    this.toolbarTitle = toolbarTitle;
    this.userName = userName;
    this.userPhoto = userPhoto;
    this.vLine = vLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument overload with a null parent and no attachment, so the returned root
   * is not attached to anything.
   */
  @NonNull
  public static ActTenantProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActTenantProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is passed as false so the inflater returns the layout root rather than the parent;
    // attachment, if requested, goes through addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.act_tenant_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActTenantProfileBinding bind(@NonNull View rootView) {
    // Updated before every lookup so the code after the labeled block knows which ID failed.
    int id;
    missingId: {
      id = R.id.base_info;
      // The found view is assigned to the declared type, so a view with the right ID but a
      // different class throws ClassCastException here instead of yielding null.
      ShapeConstraintLayout baseInfo = ViewBindings.findChildViewById(rootView, id);
      if (baseInfo == null) {
        break missingId;
      }

      id = R.id.btn_refresh;
      ShapeTextView btnRefresh = ViewBindings.findChildViewById(rootView, id);
      if (btnRefresh == null) {
        break missingId;
      }

      id = R.id.phone;
      AppCompatTextView phone = ViewBindings.findChildViewById(rootView, id);
      if (phone == null) {
        break missingId;
      }

      id = R.id.phone_info;
      ShapeConstraintLayout phoneInfo = ViewBindings.findChildViewById(rootView, id);
      if (phoneInfo == null) {
        break missingId;
      }

      id = R.id.target_photo;
      AppCompatTextView targetPhoto = ViewBindings.findChildViewById(rootView, id);
      if (targetPhoto == null) {
        break missingId;
      }

      id = R.id.target_user_name;
      AppCompatTextView targetUserName = ViewBindings.findChildViewById(rootView, id);
      if (targetUserName == null) {
        break missingId;
      }

      // If this lookup fails after the six before it succeeded, id is R.id.toolbar_title and
      // user_name, user_photo and v_line are not searched.
      id = R.id.toolbar_title;
      ToolBar toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      id = R.id.user_name;
      AppCompatTextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      id = R.id.user_photo;
      AppCompatImageView userPhoto = ViewBindings.findChildViewById(rootView, id);
      if (userPhoto == null) {
        break missingId;
      }

      id = R.id.v_line;
      View vLine = ViewBindings.findChildViewById(rootView, id);
      if (vLine == null) {
        break missingId;
      }

      return new ActTenantProfileBinding((ConstraintLayout) rootView, baseInfo, btnRefresh, phone,
          phoneInfo, targetPhoto, targetUserName, toolbarTitle, userName, userPhoto, vLine);
    }
    // Reached only through a break, with id set to the first missing view; getResourceName turns
    // it into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
