/*
 * Holds direct references to the views of the activity_user_mine_settings layout so callers need
 * no repeated lookups. Either inflate overload builds the view tree and hands it to bind. bind
 * finds four required children by ID and fails fast with a NullPointerException naming the first
 * one that is absent. The resulting object keeps the root and the four views found for that tree.
 */
package com.brivelix.user.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelix.user.impl.R;

public final class ActivityUserMineSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FragmentContainerView userAccountSettingsContainer;

  @NonNull
  public final ImageButton userSettingsBack;

  @NonNull
  public final TextView userSettingsTitle;

  @NonNull
  public final ConstraintLayout userSettingsToolbar;

  private ActivityUserMineSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull FragmentContainerView userAccountSettingsContainer,
      @NonNull ImageButton userSettingsBack, @NonNull TextView userSettingsTitle,
      @NonNull ConstraintLayout userSettingsToolbar) {
    this.rootView = rootView;
    this.userAccountSettingsContainer = userAccountSettingsContainer;
    this.userSettingsBack = userSettingsBack;
    this.userSettingsTitle = userSettingsTitle;
    this.userSettingsToolbar = userSettingsToolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUserMineSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserMineSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so the parent only supplies layout parameters;
    // attaching is done separately with addView, which needs a non-null parent when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.activity_user_mine_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUserMineSettingsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Every lookup stores its ID in id before searching, so a break out of this block leaves id
    // naming the view that was not found; for example, if user_settings_back is absent, the
    // container already found is dropped and the message names user_settings_back.
    missingId: {
      id = R.id.user_account_settings_container;
      FragmentContainerView userAccountSettingsContainer = ViewBindings.findChildViewById(rootView, id);
      if (userAccountSettingsContainer == null) {
        break missingId;
      }

      id = R.id.user_settings_back;
      ImageButton userSettingsBack = ViewBindings.findChildViewById(rootView, id);
      if (userSettingsBack == null) {
        break missingId;
      }

      id = R.id.user_settings_title;
      TextView userSettingsTitle = ViewBindings.findChildViewById(rootView, id);
      if (userSettingsTitle == null) {
        break missingId;
      }

      id = R.id.user_settings_toolbar;
      ConstraintLayout userSettingsToolbar = ViewBindings.findChildViewById(rootView, id);
      if (userSettingsToolbar == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; a different root type would throw
      // ClassCastException here.
      return new ActivityUserMineSettingsBinding((LinearLayout) rootView,
          userAccountSettingsContainer, userSettingsBack, userSettingsTitle, userSettingsToolbar);
    }
    // getResourceName turns the numeric ID into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
