/*
 * Binds one profile info row. bind finds the label and value text views under the row's root,
 * which must be a LinearLayout, and throws a NullPointerException naming the first missing id. The
 * profile screen binding calls bind once for each of its six rows.
 */
package com.brivelix.user.impl.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelix.user.impl.R;

/** Holds the views of R.layout.user_mine_profile_info_row: a label and its value. */
public final class UserMineProfileInfoRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView userInfoLabel;

  @NonNull
  public final TextView userInfoValue;

  private UserMineProfileInfoRowBinding(@NonNull LinearLayout rootView,
      @NonNull TextView userInfoLabel, @NonNull TextView userInfoValue) {
    this.rootView = rootView;
    this.userInfoLabel = userInfoLabel;
    this.userInfoValue = userInfoValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserMineProfileInfoRowBinding bind(@NonNull View rootView) {
    int id;
    // The label is looked up before the value, so a row missing both reports the label's id.
    missingId: {
      id = R.id.user_info_label;
      TextView userInfoLabel = ViewBindings.findChildViewById(rootView, id);
      if (userInfoLabel == null) {
        break missingId;
      }

      id = R.id.user_info_value;
      TextView userInfoValue = ViewBindings.findChildViewById(rootView, id);
      if (userInfoValue == null) {
        break missingId;
      }

      // Casting the root to LinearLayout throws ClassCastException for any other root type.
      return new UserMineProfileInfoRowBinding((LinearLayout) rootView, userInfoLabel, userInfoValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
