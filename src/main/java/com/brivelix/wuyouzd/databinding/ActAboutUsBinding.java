/*
 * Binds the about-us layout to typed fields. inflate builds the view tree and hands it to bind,
 * which looks up seven required child views by id. bind either returns a binding that holds them
 * with the root or throws NullPointerException naming the first id not found. getRoot returns the
 * root as a ConstraintLayout.
 */
package com.brivelix.wuyouzd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelix.wuyouzd.R;
import com.meldatra.libbase.view.widget.ToolBar;

public final class ActAboutUsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView aiModel;

  @NonNull
  public final LinearLayout centerLayout;

  @NonNull
  public final TextView contact;

  @NonNull
  public final TextView icpInfo;

  @NonNull
  public final TextView privacy;

  @NonNull
  public final ToolBar toolbar;

  @NonNull
  public final TextView version;

  public ActAboutUsBinding(@NonNull ConstraintLayout rootView, @NonNull TextView aiModel,
      @NonNull LinearLayout centerLayout, @NonNull TextView contact, @NonNull TextView icpInfo,
      @NonNull TextView privacy, @NonNull ToolBar toolbar, @NonNull TextView version) {
    this.rootView = rootView;
    this.aiModel = aiModel;
    this.centerLayout = centerLayout;
    this.contact = contact;
    this.icpInfo = icpInfo;
    this.privacy = privacy;
    this.toolbar = toolbar;
    this.version = version;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActAboutUsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActAboutUsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false lets the parent supply layout parameters, while
    // attaching stays under the flag below.
    View root = inflater.inflate(R.layout.act_about_us, parent, false);
    if (attachToParent) {
      // With a null parent and attachToParent true, this line throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActAboutUsBinding bind(@NonNull View rootView) {
    // id always holds the most recent lookup, so when the block is left by break it names the view
    // that was missing. Lookups run in field order, so with both ai_model and contact absent the
    // message names ai_model.
    int id;
    missingId: {
      id = R.id.ai_model;
      TextView aiModel = ViewBindings.findChildViewById(rootView, id);
      if (aiModel == null) {
        break missingId;
      }

      id = R.id.center_layout;
      LinearLayout centerLayout = ViewBindings.findChildViewById(rootView, id);
      if (centerLayout == null) {
        break missingId;
      }

      id = R.id.contact;
      TextView contact = ViewBindings.findChildViewById(rootView, id);
      if (contact == null) {
        break missingId;
      }

      id = R.id.icp_info;
      TextView icpInfo = ViewBindings.findChildViewById(rootView, id);
      if (icpInfo == null) {
        break missingId;
      }

      id = R.id.privacy;
      TextView privacy = ViewBindings.findChildViewById(rootView, id);
      if (privacy == null) {
        break missingId;
      }

      id = R.id.toolbar;
      ToolBar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.version;
      TextView version = ViewBindings.findChildViewById(rootView, id);
      if (version == null) {
        break missingId;
      }

      // The root is cast here, so a layout whose root is not a ConstraintLayout fails with
      // ClassCastException rather than the missing-id error.
      return new ActAboutUsBinding((ConstraintLayout) rootView, aiModel, centerLayout, contact,
          icpInfo, privacy, toolbar, version);
    }
    // getResourceName gives the package:type/name form of the id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
