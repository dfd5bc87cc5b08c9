/*
 * Binds the two text views of the user_wallet_option layout, an amount and a reason, inside a
 * LinearLayout root. inflate creates the tree and bind checks both ids in order, throwing for the
 * first one absent. The class holds no state beyond these three final references.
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

public final class UserWalletOptionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView userWalletOptionAmount;

  @NonNull
  public final TextView userWalletOptionReason;

  /**
   * Private; bind is the only way in, so both text fields are always non-null.
   */
  private UserWalletOptionBinding(@NonNull LinearLayout rootView,
      @NonNull TextView userWalletOptionAmount, @NonNull TextView userWalletOptionReason) {
    this.rootView = rootView;
    this.userWalletOptionAmount = userWalletOptionAmount;
    this.userWalletOptionReason = userWalletOptionReason;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserWalletOptionBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is created without a parent and left detached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserWalletOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced false here and done with addView below, so a true attachToParent needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.user_wallet_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts an existing option view, such as one already placed in a container, and checks it in
   * the same way.
   */
  @NonNull
  public static UserWalletOptionBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.user_wallet_option_amount;
      TextView userWalletOptionAmount = ViewBindings.findChildViewById(rootView, id);
      if (userWalletOptionAmount == null) {
        break missingId;
      }

      id = R.id.user_wallet_option_reason;
      TextView userWalletOptionReason = ViewBindings.findChildViewById(rootView, id);
      if (userWalletOptionReason == null) {
        break missingId;
      }

      // The cast runs only once both lookups succeed; a non-LinearLayout root throws
      // ClassCastException.
      return new UserWalletOptionBinding((LinearLayout) rootView, userWalletOptionAmount,
          userWalletOptionReason);
    }
    // id still holds the failing lookup, so the message names amount if both views are missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
