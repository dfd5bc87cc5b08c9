/*
 * Finds the profile screen's views by id once and keeps them as final fields, so the activity can
 * use them without further lookups. inflate builds the layout, optionally adds it to a parent, and
 * hands the root to bind. bind looks up each view in turn and wraps each of the six info rows in a
 * UserMineProfileInfoRowBinding. If a view is missing, it throws a NullPointerException naming the
 * first id it couldn't find.
 */
package com.brivelix.user.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelix.user.impl.R;

/** Holds the views of R.layout.activity_user_mine_profile; each info row is an included user_mine_profile_info_row. */
public final class ActivityUserMineProfileBinding implements ViewBinding {
  /**
   * The layout's root, which bind casts to FrameLayout and getRoot returns.
   */
  @NonNull
  private final FrameLayout rootView;
  /**
   * Each row binding like this one exposes that row's label and value text views.
   */
  @NonNull
  public final UserMineProfileInfoRowBinding userProfileAppIdRow;
  @NonNull
  public final ImageView userProfileAvatar;
  @NonNull
  public final ImageView userProfileBack;
  @NonNull
  public final UserMineProfileInfoRowBinding userProfileLiveRoomRow;
  @NonNull
  public final ProgressBar userProfileLoading;
  @NonNull
  public final View userProfileMemberDivider;
  @NonNull
  public final UserMineProfileInfoRowBinding userProfileMemberRow;
  @NonNull
  public final UserMineProfileInfoRowBinding userProfileMobileRow;
  @NonNull
  public final TextView userProfileNicknameValue;
  @NonNull
  public final View userProfileRoleDivider;
  @NonNull
  public final UserMineProfileInfoRowBinding userProfileRoleRow;
  @NonNull
  public final TextView userProfileSyncWechatInfo;
  @NonNull
  public final UserMineProfileInfoRowBinding userProfileWechatRow;
  /**
   * Private, so instances come only from bind, which has already found every view. That is why
   * each field can be non-null.
   */
  private ActivityUserMineProfileBinding(@NonNull FrameLayout rootView,
      @NonNull UserMineProfileInfoRowBinding userProfileAppIdRow,
      @NonNull ImageView userProfileAvatar,
      @NonNull ImageView userProfileBack,
      @NonNull UserMineProfileInfoRowBinding userProfileLiveRoomRow,
      @NonNull ProgressBar userProfileLoading,
      @NonNull View userProfileMemberDivider,
      @NonNull UserMineProfileInfoRowBinding userProfileMemberRow,
      @NonNull UserMineProfileInfoRowBinding userProfileMobileRow,
      @NonNull TextView userProfileNicknameValue,
      @NonNull View userProfileRoleDivider,
      @NonNull UserMineProfileInfoRowBinding userProfileRoleRow,
      @NonNull TextView userProfileSyncWechatInfo,
      @NonNull UserMineProfileInfoRowBinding userProfileWechatRow) {
    this.rootView = rootView;
    this.userProfileAppIdRow = userProfileAppIdRow;
    this.userProfileAvatar = userProfileAvatar;
    this.userProfileBack = userProfileBack;
    this.userProfileLiveRoomRow = userProfileLiveRoomRow;
    this.userProfileLoading = userProfileLoading;
    this.userProfileMemberDivider = userProfileMemberDivider;
    this.userProfileMemberRow = userProfileMemberRow;
    this.userProfileMobileRow = userProfileMobileRow;
    this.userProfileNicknameValue = userProfileNicknameValue;
    this.userProfileRoleDivider = userProfileRoleDivider;
    this.userProfileRoleRow = userProfileRoleRow;
    this.userProfileSyncWechatInfo = userProfileSyncWechatInfo;
    this.userProfileWechatRow = userProfileWechatRow;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // The same view that was passed to bind, which is the root inflate produced, not a parent it
    // was attached to.
    return rootView;
  }

  /**
   * Inflates with no parent, so the layout root's own layout params from XML are not applied.
   */
  @NonNull
  public static ActivityUserMineProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent needs a non-null parent.
   */
  @NonNull
  public static ActivityUserMineProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false makes inflate return the layout's own root rather than the
    // parent, which bind needs. The view is then added by hand below.
    View root = inflater.inflate(R.layout.activity_user_mine_profile, parent, false);
    if (attachToParent) {
      // With attachToParent true and a null parent, this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a FrameLayout whose children carry every expected id. Otherwise the final
   * cast or a lookup fails.
   */
  @NonNull
  public static ActivityUserMineProfileBinding bind(@NonNull View rootView) {
    // Holds the id of the latest lookup, so after a break it names the missing view.
    int id;
    // Each missing view breaks out of this labelled block to the error below. Reaching the return
    // means every view was found.
    missingId: {
      id = R.id.user_profile_app_id_row;
      // findChildViewById searches rootView's children and their descendants for the id.
      View userProfileAppIdRow = ViewBindings.findChildViewById(rootView, id);
      if (userProfileAppIdRow == null) {
        break missingId;
      }
      // The included row's root gets its own binding. A row missing its label or value throws from
      // that bind instead of from here.
      UserMineProfileInfoRowBinding binding_userProfileAppIdRow = UserMineProfileInfoRowBinding.bind(userProfileAppIdRow);

      // Lookups run in field order, and the first missing one decides the message. A layout
      // missing both avatar and back reports only the avatar.
      id = R.id.user_profile_avatar;
      ImageView userProfileAvatar = ViewBindings.findChildViewById(rootView, id);
      if (userProfileAvatar == null) {
        break missingId;
      }

      id = R.id.user_profile_back;
      ImageView userProfileBack = ViewBindings.findChildViewById(rootView, id);
      if (userProfileBack == null) {
        break missingId;
      }

      id = R.id.user_profile_live_room_row;
      View userProfileLiveRoomRow = ViewBindings.findChildViewById(rootView, id);
      if (userProfileLiveRoomRow == null) {
        break missingId;
      }
      UserMineProfileInfoRowBinding binding_userProfileLiveRoomRow = UserMineProfileInfoRowBinding.bind(userProfileLiveRoomRow);

      // The type comes from the generic lookup, so a view of another class under this id throws
      // ClassCastException at this assignment.
      id = R.id.user_profile_loading;
      ProgressBar userProfileLoading = ViewBindings.findChildViewById(rootView, id);
      if (userProfileLoading == null) {
        break missingId;
      }

      id = R.id.user_profile_member_divider;
      View userProfileMemberDivider = ViewBindings.findChildViewById(rootView, id);
      if (userProfileMemberDivider == null) {
        break missingId;
      }

      id = R.id.user_profile_member_row;
      View userProfileMemberRow = ViewBindings.findChildViewById(rootView, id);
      if (userProfileMemberRow == null) {
        break missingId;
      }
      // Like the other rows, the member row is bound as soon as it is found, before the remaining
      // lookups run.
      UserMineProfileInfoRowBinding binding_userProfileMemberRow = UserMineProfileInfoRowBinding.bind(userProfileMemberRow);

      id = R.id.user_profile_mobile_row;
      View userProfileMobileRow = ViewBindings.findChildViewById(rootView, id);
      if (userProfileMobileRow == null) {
        break missingId;
      }
      UserMineProfileInfoRowBinding binding_userProfileMobileRow = UserMineProfileInfoRowBinding.bind(userProfileMobileRow);

      id = R.id.user_profile_nickname_value;
      TextView userProfileNicknameValue = ViewBindings.findChildViewById(rootView, id);
      if (userProfileNicknameValue == null) {
        break missingId;
      }

      id = R.id.user_profile_role_divider;
      View userProfileRoleDivider = ViewBindings.findChildViewById(rootView, id);
      if (userProfileRoleDivider == null) {
        break missingId;
      }

      id = R.id.user_profile_role_row;
      View userProfileRoleRow = ViewBindings.findChildViewById(rootView, id);
      if (userProfileRoleRow == null) {
        break missingId;
      }
      UserMineProfileInfoRowBinding binding_userProfileRoleRow = UserMineProfileInfoRowBinding.bind(userProfileRoleRow);

      id = R.id.user_profile_sync_wechat_info;
      TextView userProfileSyncWechatInfo = ViewBindings.findChildViewById(rootView, id);
      if (userProfileSyncWechatInfo == null) {
        break missingId;
      }

      id = R.id.user_profile_wechat_row;
      View userProfileWechatRow = ViewBindings.findChildViewById(rootView, id);
      if (userProfileWechatRow == null) {
        break missingId;
      }
      // The last lookup. Past it, all thirteen views and their six row bindings exist.
      UserMineProfileInfoRowBinding binding_userProfileWechatRow = UserMineProfileInfoRowBinding.bind(userProfileWechatRow);

      // The cast throws ClassCastException if the layout's root is not a FrameLayout.
      return new ActivityUserMineProfileBinding((FrameLayout) rootView, binding_userProfileAppIdRow, userProfileAvatar, userProfileBack, binding_userProfileLiveRoomRow, userProfileLoading, userProfileMemberDivider, binding_userProfileMemberRow, binding_userProfileMobileRow, userProfileNicknameValue, userProfileRoleDivider, binding_userProfileRoleRow, userProfileSyncWechatInfo, binding_userProfileWechatRow);
    }
    // getResourceName gives the package-qualified name in the form "package:id/entry", so the
    // message shows which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked exception, so callers of bind and inflate need no try.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
