/*
 * Holds direct references to the twelve child views of the profile edit layout, whose root is a
 * LinearLayout, so callers can reach them without repeated lookups. Both inflate overloads end in
 * bind, and bind is the only caller of the private constructor. It looks up every child by id in a
 * fixed order and either builds the holder with all twelve found or throws, naming the first id it
 * could not find. Because of that check, every public field is non-null once an instance exists,
 * and because the fields are final, the holder stays tied to one view tree.
 */
package com.brivelix.community.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelix.community.impl.R;
import com.google.android.material.imageview.ShapeableImageView;

public final class CommunityActCommunityProfileEditBinding implements ViewBinding {
  /**
   * Root of the inflated tree, kept private and handed out through getRoot, which returns it
   * already typed as a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ShapeableImageView avatar;

  @NonNull
  public final LinearLayout btnAvatar;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final ImageView btnNavBack;

  @NonNull
  public final TextView btnSave;

  @NonNull
  public final EditText etNickname;

  @NonNull
  public final EditText etSignature;

  @NonNull
  public final ConstraintLayout navBar;

  @NonNull
  public final FrameLayout tagSwitch;

  /**
   * Held as a plain View, so callers get only View methods on it without a cast.
   */
  @NonNull
  public final View tagSwitchThumb;

  @NonNull
  public final TextView tvNavTitle;

  @NonNull
  public final TextView tvSignatureCount;

  /**
   * Only bind calls this, and only after each argument has been found, so the constructor does no
   * checking of its own.
   */
  private CommunityActCommunityProfileEditBinding(@NonNull LinearLayout rootView,
      @NonNull ShapeableImageView avatar, @NonNull LinearLayout btnAvatar,
      @NonNull TextView btnCancel, @NonNull ImageView btnNavBack, @NonNull TextView btnSave,
      @NonNull EditText etNickname, @NonNull EditText etSignature,
      @NonNull ConstraintLayout navBar, @NonNull FrameLayout tagSwitch,
      @NonNull View tagSwitchThumb, @NonNull TextView tvNavTitle,
      @NonNull TextView tvSignatureCount) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.btnAvatar = btnAvatar;
    this.btnCancel = btnCancel;
    this.btnNavBack = btnNavBack;
    this.btnSave = btnSave;
    this.etNickname = etNickname;
    this.etSignature = etSignature;
    this.navBar = navBar;
    this.tagSwitch = tagSwitch;
    this.tagSwitchThumb = tagSwitchThumb;
    this.tvNavTitle = tvNavTitle;
    this.tvSignatureCount = tvSignatureCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommunityActCommunityProfileEditBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root gets no layout params from a container and is
    // attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommunityActCommunityProfileEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always receives false, even when attaching, so parent only serves to build the
    // root's layout params; the attach is done by hand below.
    View root = inflater.inflate(R.layout.community_act_community_profile_edit, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the attach, so if a child is missing, the exception is thrown with the root
    // already added to parent.
    return bind(root);
  }

  @NonNull
  public static CommunityActCommunityProfileEditBinding bind(@NonNull View rootView) {
    // Any missing child breaks out with its id, which is then reported.
    int id;
    // Each step writes its id into id before searching, so when a break leaves the block, id holds
    // exactly the id that failed. If both avatar and navBar were absent, avatar is checked first
    // and is the one reported.
    missingId: {
      id = R.id.avatar;
      ShapeableImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.btnAvatar;
      LinearLayout btnAvatar = ViewBindings.findChildViewById(rootView, id);
      if (btnAvatar == null) {
        break missingId;
      }

      id = R.id.btnCancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnNavBack;
      ImageView btnNavBack = ViewBindings.findChildViewById(rootView, id);
      if (btnNavBack == null) {
        break missingId;
      }

      id = R.id.btnSave;
      TextView btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.etNickname;
      EditText etNickname = ViewBindings.findChildViewById(rootView, id);
      if (etNickname == null) {
        break missingId;
      }

      id = R.id.etSignature;
      EditText etSignature = ViewBindings.findChildViewById(rootView, id);
      if (etSignature == null) {
        break missingId;
      }

      id = R.id.navBar;
      ConstraintLayout navBar = ViewBindings.findChildViewById(rootView, id);
      if (navBar == null) {
        break missingId;
      }

      id = R.id.tagSwitch;
      FrameLayout tagSwitch = ViewBindings.findChildViewById(rootView, id);
      if (tagSwitch == null) {
        break missingId;
      }

      id = R.id.tagSwitchThumb;
      View tagSwitchThumb = ViewBindings.findChildViewById(rootView, id);
      if (tagSwitchThumb == null) {
        break missingId;
      }

      id = R.id.tvNavTitle;
      TextView tvNavTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvNavTitle == null) {
        break missingId;
      }

      id = R.id.tvSignatureCount;
      TextView tvSignatureCount = ViewBindings.findChildViewById(rootView, id);
      if (tvSignatureCount == null) {
        break missingId;
      }

      // The cast assumes the passed view is a LinearLayout; any other root type throws
      // ClassCastException here, even after all twelve children were found.
      return new CommunityActCommunityProfileEditBinding((LinearLayout) rootView, avatar, btnAvatar,
          btnCancel, btnNavBack, btnSave, etNickname, etSignature, navBar, tagSwitch,
          tagSwitchThumb, tvNavTitle, tvSignatureCount);
    }
    // getResourceName maps the numeric id back to its resource name, so the message names the view
    // rather than printing a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
