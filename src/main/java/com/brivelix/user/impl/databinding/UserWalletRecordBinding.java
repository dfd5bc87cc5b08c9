/*
 * Binds the user_wallet_record layout: a LinearLayout root with four text views for amount,
 * status, time and title. inflate builds the tree and optionally adds it to a parent, then bind
 * checks the four ids in order. bind throws for the first id that is absent, or returns a binding
 * whose fields all refer to views in that one tree.
 */
package com.brivelix.user.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelix.user.impl.R;

public final class UserWalletRecordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView userWalletRecordAmount;

  @NonNull
  public final TextView userWalletRecordStatus;

  @NonNull
  public final TextView userWalletRecordTime;

  @NonNull
  public final TextView userWalletRecordTitle;

  /**
   * Private constructor; every instance passes through bind's null checks first.
   */
  private UserWalletRecordBinding(@NonNull LinearLayout rootView,
      @NonNull TextView userWalletRecordAmount, @NonNull TextView userWalletRecordStatus,
      @NonNull TextView userWalletRecordTime, @NonNull TextView userWalletRecordTitle) {
    this.rootView = rootView;
    this.userWalletRecordAmount = userWalletRecordAmount;
    this.userWalletRecordStatus = userWalletRecordStatus;
    this.userWalletRecordTime = userWalletRecordTime;
    this.userWalletRecordTitle = userWalletRecordTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserWalletRecordBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root gets no layout params from a container and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserWalletRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent here only lets it supply layout params; attaching happens through addView,
    // which needs parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.user_wallet_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Wraps an already inflated record view; if a view with one of the four ids is of another class
   * than TextView, the assignment throws ClassCastException.
   */
  @NonNull
  public static UserWalletRecordBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Ids are checked in the order amount, status, time, title, and id keeps the last one tried.
    // If both time and title are absent, for example, the error names time.
    missingId: {
      id = R.id.user_wallet_record_amount;
      TextView userWalletRecordAmount = ViewBindings.findChildViewById(rootView, id);
      if (userWalletRecordAmount == null) {
        break missingId;
      }

      id = R.id.user_wallet_record_status;
      TextView userWalletRecordStatus = ViewBindings.findChildViewById(rootView, id);
      if (userWalletRecordStatus == null) {
        break missingId;
      }

      id = R.id.user_wallet_record_time;
      TextView userWalletRecordTime = ViewBindings.findChildViewById(rootView, id);
      if (userWalletRecordTime == null) {
        break missingId;
      }

      id = R.id.user_wallet_record_title;
      TextView userWalletRecordTitle = ViewBindings.findChildViewById(rootView, id);
      if (userWalletRecordTitle == null) {
        break missingId;
      }

      // Reached only after all four lookups; a root that is not a LinearLayout fails the cast
      // here.
      return new UserWalletRecordBinding((LinearLayout) rootView, userWalletRecordAmount,
          userWalletRecordStatus, userWalletRecordTime, userWalletRecordTitle);
    }
    // The resource name gives the package:id/entry form of the failing id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
