/*
 * Binds the fragment_user_account layout, rooted in a FrameLayout, to twenty-one typed view
 * fields, including a Material ShapeableImageView, the app's UserCustomerServiceFloatingView, a
 * FragmentContainerView and two plain Views. Callers reach it through inflate, which always
 * inflates without attaching and then calls bind, or by calling bind directly on an existing tree.
 * bind resolves the fields in one pass and builds the object only when all are present. The first
 * absent ID aborts with a NullPointerException naming it.
 */
package com.brivelix.user.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelix.user.impl.R;
import com.brivelix.user.impl.ui.view.UserCustomerServiceFloatingView;
import com.google.android.material.imageview.ShapeableImageView;

public final class FragmentUserAccountBinding implements ViewBinding {
  /**
   * getRoot returns this FrameLayout; the cast in bind fails if the layout's root is another type.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * ShapeableImageView is an ImageView subclass from the Material library, so the view under this
   * ID must be that class or a subclass of it.
   */
  @NonNull
  public final ShapeableImageView userAccountAvatar;

  @NonNull
  public final TextView userAccountComplaintHotline;

  @NonNull
  public final TextView userAccountId;

  @NonNull
  public final ImageButton userAccountIdCopy;

  @NonNull
  public final ConstraintLayout userAccountIdRow;

  @NonNull
  public final LinearLayout userAccountIdentity;

  @NonNull
  public final TextView userAccountNickname;

  /**
   * Declared with the app's own view class from the ui.view package, so the view with this ID must
   * be that class or a subclass; a plain View under this ID would be found but would throw
   * ClassCastException at the typed local in bind.
   */
  @NonNull
  public final UserCustomerServiceFloatingView userAccountOnlineCustomerService;

  @NonNull
  public final LinearLayout userAccountProfile;

  @NonNull
  public final LinearLayout userAccountProfileDetails;

  @NonNull
  public final TextView userAccountRole;

  @NonNull
  public final ScrollView userAccountScroll;

  /**
   * Same ID name as the container in ActivityUserMineSettingsBinding; each binding searches only
   * its own tree, so the two do not conflict.
   */
  @NonNull
  public final FragmentContainerView userAccountSettingsContainer;

  @NonNull
  public final TextView userAccountSubtitle;

  @NonNull
  public final TextView userAccountVersion;

  /**
   * Typed as plain View, so any view class may carry this ID; only its presence is checked.
   */
  @NonNull
  public final View userAccountVersionLineEnd;

  @NonNull
  public final View userAccountVersionLineStart;

  @NonNull
  public final ConstraintLayout userAccountVersionRow;

  @NonNull
  public final TextView userAccountVersionUpdate;

  @NonNull
  public final LinearLayout userAccountWallet;

  @NonNull
  public final AppCompatButton userAccountWechat;

  /**
   * Takes twenty-one view arguments plus the root, all non-null; only bind calls it.
   */
  private FragmentUserAccountBinding(@NonNull FrameLayout rootView,
      @NonNull ShapeableImageView userAccountAvatar,
      @NonNull TextView userAccountComplaintHotline, @NonNull TextView userAccountId,
      @NonNull ImageButton userAccountIdCopy, @NonNull ConstraintLayout userAccountIdRow,
      @NonNull LinearLayout userAccountIdentity, @NonNull TextView userAccountNickname,
      @NonNull UserCustomerServiceFloatingView userAccountOnlineCustomerService,
      @NonNull LinearLayout userAccountProfile, @NonNull LinearLayout userAccountProfileDetails,
      @NonNull TextView userAccountRole, @NonNull ScrollView userAccountScroll,
      @NonNull FragmentContainerView userAccountSettingsContainer,
      @NonNull TextView userAccountSubtitle, @NonNull TextView userAccountVersion,
      @NonNull View userAccountVersionLineEnd, @NonNull View userAccountVersionLineStart,
      @NonNull ConstraintLayout userAccountVersionRow,
      @NonNull TextView userAccountVersionUpdate, @NonNull LinearLayout userAccountWallet,
      @NonNull AppCompatButton userAccountWechat) {
    this.rootView = rootView;
    this.userAccountAvatar = userAccountAvatar;
    this.userAccountComplaintHotline = userAccountComplaintHotline;
    this.userAccountId = userAccountId;
    this.userAccountIdCopy = userAccountIdCopy;
    this.userAccountIdRow = userAccountIdRow;
    this.userAccountIdentity = userAccountIdentity;
    this.userAccountNickname = userAccountNickname;
    this.userAccountOnlineCustomerService = userAccountOnlineCustomerService;
    this.userAccountProfile = userAccountProfile;
    this.userAccountProfileDetails = userAccountProfileDetails;
    this.userAccountRole = userAccountRole;
    this.userAccountScroll = userAccountScroll;
    this.userAccountSettingsContainer = userAccountSettingsContainer;
    this.userAccountSubtitle = userAccountSubtitle;
    this.userAccountVersion = userAccountVersion;
    this.userAccountVersionLineEnd = userAccountVersionLineEnd;
    this.userAccountVersionLineStart = userAccountVersionLineStart;
    this.userAccountVersionRow = userAccountVersionRow;
    this.userAccountVersionUpdate = userAccountVersionUpdate;
    this.userAccountWallet = userAccountWallet;
    this.userAccountWechat = userAccountWechat;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUserAccountBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): the returned root has no parent and must be
    // added by the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUserAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so bind runs on a root that is either detached or just added by
    // addView below; attachToParent true requires a non-null parent, since addView is called on
    // it.
    View root = inflater.inflate(R.layout.fragment_user_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUserAccountBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup writes id first and checks for null second; leaving the block by break keeps id
    // at the failing lookup, while the normal path returns from inside the block.
    missingId: {
      id = R.id.user_account_avatar;
      // findChildViewById searches the root's descendants but not the root itself, so none of
      // these IDs may sit on the FrameLayout root.
      ShapeableImageView userAccountAvatar = ViewBindings.findChildViewById(rootView, id);
      if (userAccountAvatar == null) {
        break missingId;
      }

      id = R.id.user_account_complaint_hotline;
      TextView userAccountComplaintHotline = ViewBindings.findChildViewById(rootView, id);
      if (userAccountComplaintHotline == null) {
        break missingId;
      }

      id = R.id.user_account_id;
      TextView userAccountId = ViewBindings.findChildViewById(rootView, id);
      if (userAccountId == null) {
        break missingId;
      }

      id = R.id.user_account_id_copy;
      ImageButton userAccountIdCopy = ViewBindings.findChildViewById(rootView, id);
      if (userAccountIdCopy == null) {
        break missingId;
      }

      id = R.id.user_account_id_row;
      ConstraintLayout userAccountIdRow = ViewBindings.findChildViewById(rootView, id);
      if (userAccountIdRow == null) {
        break missingId;
      }

      id = R.id.user_account_identity;
      LinearLayout userAccountIdentity = ViewBindings.findChildViewById(rootView, id);
      if (userAccountIdentity == null) {
        break missingId;
      }

      id = R.id.user_account_nickname;
      TextView userAccountNickname = ViewBindings.findChildViewById(rootView, id);
      if (userAccountNickname == null) {
        break missingId;
      }

      // Lookups run top to bottom in ID order, so a missing user_account_online_customer_service
      // is reported only if the seven lookups before it succeeded.
      id = R.id.user_account_online_customer_service;
      UserCustomerServiceFloatingView userAccountOnlineCustomerService = ViewBindings.findChildViewById(rootView, id);
      if (userAccountOnlineCustomerService == null) {
        break missingId;
      }

      id = R.id.user_account_profile;
      LinearLayout userAccountProfile = ViewBindings.findChildViewById(rootView, id);
      if (userAccountProfile == null) {
        break missingId;
      }

      id = R.id.user_account_profile_details;
      LinearLayout userAccountProfileDetails = ViewBindings.findChildViewById(rootView, id);
      if (userAccountProfileDetails == null) {
        break missingId;
      }

      id = R.id.user_account_role;
      TextView userAccountRole = ViewBindings.findChildViewById(rootView, id);
      if (userAccountRole == null) {
        break missingId;
      }

      id = R.id.user_account_scroll;
      ScrollView userAccountScroll = ViewBindings.findChildViewById(rootView, id);
      if (userAccountScroll == null) {
        break missingId;
      }

      id = R.id.user_account_settings_container;
      FragmentContainerView userAccountSettingsContainer = ViewBindings.findChildViewById(rootView, id);
      if (userAccountSettingsContainer == null) {
        break missingId;
      }

      id = R.id.user_account_subtitle;
      TextView userAccountSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (userAccountSubtitle == null) {
        break missingId;
      }

      id = R.id.user_account_version;
      TextView userAccountVersion = ViewBindings.findChildViewById(rootView, id);
      if (userAccountVersion == null) {
        break missingId;
      }

      // The two separator Views are looked up end before start, following the ID sort; this order
      // only decides which name is reported when both are missing.
      id = R.id.user_account_version_line_end;
      View userAccountVersionLineEnd = ViewBindings.findChildViewById(rootView, id);
      if (userAccountVersionLineEnd == null) {
        break missingId;
      }

      id = R.id.user_account_version_line_start;
      View userAccountVersionLineStart = ViewBindings.findChildViewById(rootView, id);
      if (userAccountVersionLineStart == null) {
        break missingId;
      }

      id = R.id.user_account_version_row;
      ConstraintLayout userAccountVersionRow = ViewBindings.findChildViewById(rootView, id);
      if (userAccountVersionRow == null) {
        break missingId;
      }

      id = R.id.user_account_version_update;
      TextView userAccountVersionUpdate = ViewBindings.findChildViewById(rootView, id);
      if (userAccountVersionUpdate == null) {
        break missingId;
      }

      id = R.id.user_account_wallet;
      LinearLayout userAccountWallet = ViewBindings.findChildViewById(rootView, id);
      if (userAccountWallet == null) {
        break missingId;
      }

      id = R.id.user_account_wechat;
      AppCompatButton userAccountWechat = ViewBindings.findChildViewById(rootView, id);
      if (userAccountWechat == null) {
        break missingId;
      }

      // The constructor takes arguments in this exact order; many share the TextView or
      // LinearLayout type, so a transposed pair would compile and silently swap fields.
      return new FragmentUserAccountBinding((FrameLayout) rootView, userAccountAvatar,
          userAccountComplaintHotline, userAccountId, userAccountIdCopy, userAccountIdRow,
          userAccountIdentity, userAccountNickname, userAccountOnlineCustomerService,
          userAccountProfile, userAccountProfileDetails, userAccountRole, userAccountScroll,
          userAccountSettingsContainer, userAccountSubtitle, userAccountVersion,
          userAccountVersionLineEnd, userAccountVersionLineStart, userAccountVersionRow,
          userAccountVersionUpdate, userAccountWallet, userAccountWechat);
    }
    // Example: if user_account_wallet is absent after the nineteen earlier lookups succeed, id
    // equals its resource ID here and the message ends with its package:id/user_account_wallet
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers see a plain NullPointerException rather than a custom type; the views already found
    // are discarded and no partial binding is returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
