/*
 * Holds direct references to the views of the fragment_user_mine_settings layout, so callers reach
 * them without repeated lookups. Both inflate overloads build the layout and pass its root to
 * bind. bind resolves nineteen child views by id, in a fixed order, and stops at the first one
 * that is absent, throwing with that id's resource name. Otherwise it passes them all to the
 * private constructor. The root must be a LinearLayout, and every field is final and set once, so
 * a binding stays tied to the one view tree it was built from.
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

public final class FragmentUserMineSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView userSettingsAbout;

  @NonNull
  public final TextView userSettingsAccountLogoff;

  /**
   * Typed as plain View, so only View methods such as setVisibility are available on it without a
   * cast.
   */
  @NonNull
  public final View userSettingsAccountLogoffDivider;

  @NonNull
  public final TextView userSettingsAdManager;

  @NonNull
  public final TextView userSettingsCollection;

  @NonNull
  public final TextView userSettingsContact;

  @NonNull
  public final TextView userSettingsEncourage;

  @NonNull
  public final TextView userSettingsFontSize;

  @NonNull
  public final TextView userSettingsH5Debug;

  @NonNull
  public final TextView userSettingsH5Host;

  /**
   * Typed LinearLayout, unlike most entries here, so it has no setText; nothing inside it is bound
   * by this class.
   */
  @NonNull
  public final LinearLayout userSettingsLogout;

  @NonNull
  public final TextView userSettingsOfficialWeb;

  @NonNull
  public final TextView userSettingsPermission;

  @NonNull
  public final TextView userSettingsPrivacyCollect;

  @NonNull
  public final TextView userSettingsProxy;

  @NonNull
  public final View userSettingsRegisterTimeDivider;

  @NonNull
  public final TextView userSettingsRegisterTimeLabel;

  @NonNull
  public final LinearLayout userSettingsRegisterTimeRow;

  @NonNull
  public final TextView userSettingsRegisterTimeValue;

  /**
   * Private, so instances come only from bind, after every argument has passed its null check; the
   * NonNull marks on the fields rest on that.
   */
  private FragmentUserMineSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView userSettingsAbout, @NonNull TextView userSettingsAccountLogoff,
      @NonNull View userSettingsAccountLogoffDivider, @NonNull TextView userSettingsAdManager,
      @NonNull TextView userSettingsCollection, @NonNull TextView userSettingsContact,
      @NonNull TextView userSettingsEncourage, @NonNull TextView userSettingsFontSize,
      @NonNull TextView userSettingsH5Debug, @NonNull TextView userSettingsH5Host,
      @NonNull LinearLayout userSettingsLogout, @NonNull TextView userSettingsOfficialWeb,
      @NonNull TextView userSettingsPermission, @NonNull TextView userSettingsPrivacyCollect,
      @NonNull TextView userSettingsProxy, @NonNull View userSettingsRegisterTimeDivider,
      @NonNull TextView userSettingsRegisterTimeLabel,
      @NonNull LinearLayout userSettingsRegisterTimeRow,
      @NonNull TextView userSettingsRegisterTimeValue) {
    this.rootView = rootView;
    this.userSettingsAbout = userSettingsAbout;
    this.userSettingsAccountLogoff = userSettingsAccountLogoff;
    this.userSettingsAccountLogoffDivider = userSettingsAccountLogoffDivider;
    this.userSettingsAdManager = userSettingsAdManager;
    this.userSettingsCollection = userSettingsCollection;
    this.userSettingsContact = userSettingsContact;
    this.userSettingsEncourage = userSettingsEncourage;
    this.userSettingsFontSize = userSettingsFontSize;
    this.userSettingsH5Debug = userSettingsH5Debug;
    this.userSettingsH5Host = userSettingsH5Host;
    this.userSettingsLogout = userSettingsLogout;
    this.userSettingsOfficialWeb = userSettingsOfficialWeb;
    this.userSettingsPermission = userSettingsPermission;
    this.userSettingsPrivacyCollect = userSettingsPrivacyCollect;
    this.userSettingsProxy = userSettingsProxy;
    this.userSettingsRegisterTimeDivider = userSettingsRegisterTimeDivider;
    this.userSettingsRegisterTimeLabel = userSettingsRegisterTimeLabel;
    this.userSettingsRegisterTimeRow = userSettingsRegisterTimeRow;
    this.userSettingsRegisterTimeValue = userSettingsRegisterTimeValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same object on every call; it is the view that was passed to bind.
    return rootView;
  }

  @NonNull
  public static FragmentUserMineSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no layout params from a container and stays detached; the
    // caller must attach it, for example by returning it from a fragment's view creation.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUserMineSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach false. The parent is passed only so it can supply layout params
    // for the root, and attaching is done separately below. A true attachToParent needs a non-null
    // parent, because addView is called on it directly.
    View root = inflater.inflate(R.layout.fragment_user_mine_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Runs after any addView, so if a lookup fails the exception is thrown while the root is
    // already inside parent.
    return bind(root);
  }

  /**
   * Validates a view tree that already exists, such as a fragment's view, and wraps it. It returns
   * either a binding with all nineteen fields set or throws; it never returns a partly filled
   * binding.
   */
  @NonNull
  public static FragmentUserMineSettingsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its id before searching, so when a break leaves this block, id holds
    // exactly the one that failed. For example, if user_settings_h5_debug is absent, the eight
    // lookups before it succeed and the error names that id. Views after it are never searched.
    missingId: {
      id = R.id.user_settings_about;
      // ViewBindings.findChildViewById searches the children of rootView, not rootView itself. If
      // a view with this id is not a TextView, the assignment throws ClassCastException instead of
      // breaking out.
      TextView userSettingsAbout = ViewBindings.findChildViewById(rootView, id);
      if (userSettingsAbout == null) {
        break missingId;
      }

      id = R.id.user_settings_account_logoff;
      TextView userSettingsAccountLogoff = ViewBindings.findChildViewById(rootView, id);
      if (userSettingsAccountLogoff == null) {
        break missingId;
      }

      id = R.id.user_settings_account_logoff_divider;
      View userSettingsAccountLogoffDivider = ViewBindings.findChildViewById(rootView, id);
      if (userSettingsAccountLogoffDivider == null) {
        break missingId;
      }

      id = R.id.user_settings_ad_manager;
      TextView userSettingsAdManager = ViewBindings.findChildViewById(rootView, id);
      if (userSettingsAdManager == null) {
        break missingId;
      }

      id = R.id.user_settings_collection;
      TextView userSettingsCollection = ViewBindings.findChildViewById(rootView, id);
      if (userSettingsCollection == null) {
        break missingId;
      }

      id = R.id.user_settings_contact;
      TextView userSettingsContact = ViewBindings.findChildViewById(rootView, id);
      if (userSettingsContact == null) {
        break missingId;
      }

      id = R.id.user_settings_encourage;
      TextView userSettingsEncourage = ViewBindings.findChildViewById(rootView, id);
      if (userSettingsEncourage == null) {
        break missingId;
      }

      id = R.id.user_settings_font_size;
      TextView userSettingsFontSize = ViewBindings.findChildViewById(rootView, id);
      if (userSettingsFontSize == null) {
        break missingId;
      }

      id = R.id.user_settings_h5_debug;
      TextView userSettingsH5Debug = ViewBindings.findChildViewById(rootView, id);
      if (userSettingsH5Debug == null) {
        break missingId;
      }

      id = R.id.user_settings_h5_host;
      TextView userSettingsH5Host = ViewBindings.findChildViewById(rootView, id);
      if (userSettingsH5Host == null) {
        break missingId;
      }

      id = R.id.user_settings_logout;
      // Looked up as a LinearLayout, so the view with this id must be a LinearLayout or a
      // subclass.
      LinearLayout userSettingsLogout = ViewBindings.findChildViewById(rootView, id);
      if (userSettingsLogout == null) {
        break missingId;
      }

      id = R.id.user_settings_official_web;
      TextView userSettingsOfficialWeb = ViewBindings.findChildViewById(rootView, id);
      if (userSettingsOfficialWeb == null) {
        break missingId;
      }

      id = R.id.user_settings_permission;
      TextView userSettingsPermission = ViewBindings.findChildViewById(rootView, id);
      if (userSettingsPermission == null) {
        break missingId;
      }

      id = R.id.user_settings_privacy_collect;
      TextView userSettingsPrivacyCollect = ViewBindings.findChildViewById(rootView, id);
      if (userSettingsPrivacyCollect == null) {
        break missingId;
      }

      id = R.id.user_settings_proxy;
      TextView userSettingsProxy = ViewBindings.findChildViewById(rootView, id);
      if (userSettingsProxy == null) {
        break missingId;
      }

      id = R.id.user_settings_register_time_divider;
      View userSettingsRegisterTimeDivider = ViewBindings.findChildViewById(rootView, id);
      if (userSettingsRegisterTimeDivider == null) {
        break missingId;
      }

      id = R.id.user_settings_register_time_label;
      TextView userSettingsRegisterTimeLabel = ViewBindings.findChildViewById(rootView, id);
      if (userSettingsRegisterTimeLabel == null) {
        break missingId;
      }

      id = R.id.user_settings_register_time_row;
      LinearLayout userSettingsRegisterTimeRow = ViewBindings.findChildViewById(rootView, id);
      if (userSettingsRegisterTimeRow == null) {
        break missingId;
      }

      id = R.id.user_settings_register_time_value;
      TextView userSettingsRegisterTimeValue = ViewBindings.findChildViewById(rootView, id);
      if (userSettingsRegisterTimeValue == null) {
        break missingId;
      }

      // The cast runs only after all nineteen lookups succeed; a root that is not a LinearLayout
      // fails here with ClassCastException.
      return new FragmentUserMineSettingsBinding((LinearLayout) rootView, userSettingsAbout,
          userSettingsAccountLogoff, userSettingsAccountLogoffDivider, userSettingsAdManager,
          userSettingsCollection, userSettingsContact, userSettingsEncourage, userSettingsFontSize,
          userSettingsH5Debug, userSettingsH5Host, userSettingsLogout, userSettingsOfficialWeb,
          userSettingsPermission, userSettingsPrivacyCollect, userSettingsProxy,
          userSettingsRegisterTimeDivider, userSettingsRegisterTimeLabel,
          userSettingsRegisterTimeRow, userSettingsRegisterTimeValue);
    }
    // Turns the numeric id into its full resource name, of the form package:id/entry, so the
    // message names the layout entry rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
