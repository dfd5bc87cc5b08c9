/*
 * Wraps the dialog_user_mine_invite_code layout, whose root is a ScrollView, and keeps typed
 * references to its three buttons and its text input. Inflation and binding follow one path:
 * inflate builds the tree and bind looks up each child under the root in a fixed order. The object
 * is constructed only once all four are found; otherwise a NullPointerException reports the
 * missing ID.
 */
package com.brivelix.user.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelix.user.impl.R;

public final class DialogUserMineInviteCodeBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final AppCompatButton userInviteCancel;

  @NonNull
  public final AppCompatButton userInviteConfirm;

  @NonNull
  public final AppCompatEditText userInviteInput;

  @NonNull
  public final AppCompatButton userInvitePaste;

  private DialogUserMineInviteCodeBinding(@NonNull ScrollView rootView,
      @NonNull AppCompatButton userInviteCancel, @NonNull AppCompatButton userInviteConfirm,
      @NonNull AppCompatEditText userInviteInput, @NonNull AppCompatButton userInvitePaste) {
    this.rootView = rootView;
    this.userInviteCancel = userInviteCancel;
    this.userInviteConfirm = userInviteConfirm;
    this.userInviteInput = userInviteInput;
    this.userInvitePaste = userInvitePaste;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUserMineInviteCodeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is built detached and gets no layout parameters from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUserMineInviteCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater; it is applied afterwards by addView, so bind
    // sees the same tree either way.
    View root = inflater.inflate(R.layout.dialog_user_mine_invite_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUserMineInviteCodeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The lookups run in the order cancel, confirm, input, paste, so when several are absent
      // only the first in that order is reported.
      id = R.id.user_invite_cancel;
      AppCompatButton userInviteCancel = ViewBindings.findChildViewById(rootView, id);
      if (userInviteCancel == null) {
        break missingId;
      }

      id = R.id.user_invite_confirm;
      AppCompatButton userInviteConfirm = ViewBindings.findChildViewById(rootView, id);
      if (userInviteConfirm == null) {
        break missingId;
      }

      id = R.id.user_invite_input;
      AppCompatEditText userInviteInput = ViewBindings.findChildViewById(rootView, id);
      if (userInviteInput == null) {
        break missingId;
      }

      id = R.id.user_invite_paste;
      AppCompatButton userInvitePaste = ViewBindings.findChildViewById(rootView, id);
      if (userInvitePaste == null) {
        break missingId;
      }

      // Reached only when all four lookups returned non-null; the root must be a ScrollView or the
      // cast throws.
      return new DialogUserMineInviteCodeBinding((ScrollView) rootView, userInviteCancel,
          userInviteConfirm, userInviteInput, userInvitePaste);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
