/*
 * Binds the ad-manager layout. inflate builds the tree and passes it to bind, which finds a
 * description text, a personal-ad switch and a toolbar by id. bind returns a binding with a
 * LinearLayout root or throws NullPointerException naming the first view it could not find.
 */
package com.brivelix.wuyouzd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelix.wuyouzd.R;
import com.meldatra.libbase.view.widget.ToolBar;

public final class ActAdManagerBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView desc;

  @NonNull
  public final SwitchCompat personalAdSwitch;

  @NonNull
  public final ToolBar toolbar;

  public ActAdManagerBinding(@NonNull LinearLayout rootView, @NonNull TextView desc,
      @NonNull SwitchCompat personalAdSwitch, @NonNull ToolBar toolbar) {
    this.rootView = rootView;
    this.desc = desc;
    this.personalAdSwitch = personalAdSwitch;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActAdManagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActAdManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here; the flag below decides whether the root is
    // added to it, and a null parent with the flag true throws.
    View root = inflater.inflate(R.layout.act_ad_manager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActAdManagerBinding bind(@NonNull View rootView) {
    // Checks run desc, switch, toolbar, and the first null breaks out with id still set to that
    // view's id. For example, a missing switch gives a message naming personal_ad_switch.
    int id;
    missingId: {
      id = R.id.desc;
      TextView desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      id = R.id.personal_ad_switch;
      SwitchCompat personalAdSwitch = ViewBindings.findChildViewById(rootView, id);
      if (personalAdSwitch == null) {
        break missingId;
      }

      id = R.id.toolbar;
      ToolBar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, only after all three
      // lookups succeed.
      return new ActAdManagerBinding((LinearLayout) rootView, desc, personalAdSwitch, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
