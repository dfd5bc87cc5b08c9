/*
 * Binds the dialog_user_mine_live_customer_service layout, rooted in a NestedScrollView, to
 * fifteen typed fields: seven TextViews, four LinearLayouts, two FrameLayouts and two ImageViews.
 * inflate creates the tree and delegates to bind, which resolves every field by ID under the root
 * and builds the binding only if none is missing. A missing view ends the lookup early and becomes
 * a NullPointerException carrying that view's resource name. Callers therefore get either a fully
 * populated object or none.
 */
package com.brivelix.user.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelix.user.impl.R;

public final class DialogUserMineLiveCustomerServiceBinding implements ViewBinding {
  /**
   * Exposed only through getRoot; it is the same object bind received, cast to NestedScrollView.
   */
  @NonNull
  private final NestedScrollView rootView;

  /**
   * Each public field is final and set once in the constructor, so it points at the view found
   * when bind ran and never follows a later re-inflation.
   */
  @NonNull
  public final TextView userLiveCustomerApplyStore;

  @NonNull
  public final FrameLayout userLiveCustomerClose;

  @NonNull
  public final LinearLayout userLiveCustomerContent;

  @NonNull
  public final TextView userLiveCustomerFeedback;

  /**
   * Declared as FrameLayout, so the view with this ID must be a FrameLayout or a subclass; any
   * other type fails with ClassCastException at the typed assignment in bind.
   */
  @NonNull
  public final FrameLayout userLiveCustomerPanel;

  @NonNull
  public final TextView userLiveCustomerPhone;

  @NonNull
  public final LinearLayout userLiveCustomerPhoneRow;

  @NonNull
  public final TextView userLiveCustomerStoreAddress;

  @NonNull
  public final LinearLayout userLiveCustomerStoreAddressRow;

  @NonNull
  public final TextView userLiveCustomerStoreName;

  @NonNull
  public final TextView userLiveCustomerStorePhone;

  @NonNull
  public final LinearLayout userLiveCustomerStorePhoneRow;

  @NonNull
  public final TextView userLiveCustomerTitle;

  @NonNull
  public final ImageView userLiveCustomerTitleLeft;

  @NonNull
  public final ImageView userLiveCustomerTitleRight;

  /**
   * Private, so instances come only from bind, after every argument has been checked non-null.
   */
  private DialogUserMineLiveCustomerServiceBinding(@NonNull NestedScrollView rootView,
      @NonNull TextView userLiveCustomerApplyStore, @NonNull FrameLayout userLiveCustomerClose,
      @NonNull LinearLayout userLiveCustomerContent, @NonNull TextView userLiveCustomerFeedback,
      @NonNull FrameLayout userLiveCustomerPanel, @NonNull TextView userLiveCustomerPhone,
      @NonNull LinearLayout userLiveCustomerPhoneRow,
      @NonNull TextView userLiveCustomerStoreAddress,
      @NonNull LinearLayout userLiveCustomerStoreAddressRow,
      @NonNull TextView userLiveCustomerStoreName, @NonNull TextView userLiveCustomerStorePhone,
      @NonNull LinearLayout userLiveCustomerStorePhoneRow, @NonNull TextView userLiveCustomerTitle,
      @NonNull ImageView userLiveCustomerTitleLeft, @NonNull ImageView userLiveCustomerTitleRight) {
    this.rootView = rootView;
    this.userLiveCustomerApplyStore = userLiveCustomerApplyStore;
    this.userLiveCustomerClose = userLiveCustomerClose;
    this.userLiveCustomerContent = userLiveCustomerContent;
    this.userLiveCustomerFeedback = userLiveCustomerFeedback;
    this.userLiveCustomerPanel = userLiveCustomerPanel;
    this.userLiveCustomerPhone = userLiveCustomerPhone;
    this.userLiveCustomerPhoneRow = userLiveCustomerPhoneRow;
    this.userLiveCustomerStoreAddress = userLiveCustomerStoreAddress;
    this.userLiveCustomerStoreAddressRow = userLiveCustomerStoreAddressRow;
    this.userLiveCustomerStoreName = userLiveCustomerStoreName;
    this.userLiveCustomerStorePhone = userLiveCustomerStorePhone;
    this.userLiveCustomerStorePhoneRow = userLiveCustomerStorePhoneRow;
    this.userLiveCustomerTitle = userLiveCustomerTitle;
    this.userLiveCustomerTitleLeft = userLiveCustomerTitleLeft;
    this.userLiveCustomerTitleRight = userLiveCustomerTitleRight;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUserMineLiveCustomerServiceBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, so the root is left unattached for the caller to
    // place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUserMineLiveCustomerServiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed regardless of attachToParent, so the parent only contributes layout
    // parameters; the real attachment happens in the next step, which requires a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_user_mine_live_customer_service, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUserMineLiveCustomerServiceBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Breaking out of this labelled block is the only way to reach the error path; the id assigned
    // just before each lookup is what that path reports.
    missingId: {
      // Fields are looked up in alphabetical order of ID, so if user_live_customer_close and
      // user_live_customer_title are both missing, the error names close.
      id = R.id.user_live_customer_apply_store;
      TextView userLiveCustomerApplyStore = ViewBindings.findChildViewById(rootView, id);
      if (userLiveCustomerApplyStore == null) {
        break missingId;
      }

      id = R.id.user_live_customer_close;
      FrameLayout userLiveCustomerClose = ViewBindings.findChildViewById(rootView, id);
      if (userLiveCustomerClose == null) {
        break missingId;
      }

      id = R.id.user_live_customer_content;
      LinearLayout userLiveCustomerContent = ViewBindings.findChildViewById(rootView, id);
      if (userLiveCustomerContent == null) {
        break missingId;
      }

      id = R.id.user_live_customer_feedback;
      TextView userLiveCustomerFeedback = ViewBindings.findChildViewById(rootView, id);
      if (userLiveCustomerFeedback == null) {
        break missingId;
      }

      id = R.id.user_live_customer_panel;
      FrameLayout userLiveCustomerPanel = ViewBindings.findChildViewById(rootView, id);
      if (userLiveCustomerPanel == null) {
        break missingId;
      }

      id = R.id.user_live_customer_phone;
      TextView userLiveCustomerPhone = ViewBindings.findChildViewById(rootView, id);
      if (userLiveCustomerPhone == null) {
        break missingId;
      }

      // user_live_customer_phone and user_live_customer_phone_row are distinct IDs checked
      // separately; a layout keeping only one of them still fails here.
      id = R.id.user_live_customer_phone_row;
      LinearLayout userLiveCustomerPhoneRow = ViewBindings.findChildViewById(rootView, id);
      if (userLiveCustomerPhoneRow == null) {
        break missingId;
      }

      id = R.id.user_live_customer_store_address;
      TextView userLiveCustomerStoreAddress = ViewBindings.findChildViewById(rootView, id);
      if (userLiveCustomerStoreAddress == null) {
        break missingId;
      }

      id = R.id.user_live_customer_store_address_row;
      LinearLayout userLiveCustomerStoreAddressRow = ViewBindings.findChildViewById(rootView, id);
      if (userLiveCustomerStoreAddressRow == null) {
        break missingId;
      }

      id = R.id.user_live_customer_store_name;
      TextView userLiveCustomerStoreName = ViewBindings.findChildViewById(rootView, id);
      if (userLiveCustomerStoreName == null) {
        break missingId;
      }

      id = R.id.user_live_customer_store_phone;
      TextView userLiveCustomerStorePhone = ViewBindings.findChildViewById(rootView, id);
      if (userLiveCustomerStorePhone == null) {
        break missingId;
      }

      id = R.id.user_live_customer_store_phone_row;
      LinearLayout userLiveCustomerStorePhoneRow = ViewBindings.findChildViewById(rootView, id);
      if (userLiveCustomerStorePhoneRow == null) {
        break missingId;
      }

      id = R.id.user_live_customer_title;
      TextView userLiveCustomerTitle = ViewBindings.findChildViewById(rootView, id);
      if (userLiveCustomerTitle == null) {
        break missingId;
      }

      id = R.id.user_live_customer_title_left;
      ImageView userLiveCustomerTitleLeft = ViewBindings.findChildViewById(rootView, id);
      if (userLiveCustomerTitleLeft == null) {
        break missingId;
      }

      id = R.id.user_live_customer_title_right;
      ImageView userLiveCustomerTitleRight = ViewBindings.findChildViewById(rootView, id);
      if (userLiveCustomerTitleRight == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameter order; several neighbours share a
      // type, so swapping two TextViews would compile and bind the wrong views.
      return new DialogUserMineLiveCustomerServiceBinding((NestedScrollView) rootView,
          userLiveCustomerApplyStore, userLiveCustomerClose, userLiveCustomerContent,
          userLiveCustomerFeedback, userLiveCustomerPanel, userLiveCustomerPhone,
          userLiveCustomerPhoneRow, userLiveCustomerStoreAddress, userLiveCustomerStoreAddressRow,
          userLiveCustomerStoreName, userLiveCustomerStorePhone, userLiveCustomerStorePhoneRow,
          userLiveCustomerTitle, userLiveCustomerTitleLeft, userLiveCustomerTitleRight);
    }
    // id still holds the failing lookup's value because every assignment precedes its null check;
    // getResourceName then gives a readable package:id/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
