/*
 * Holds typed references to the views of the act_log_report layout: a ConstraintLayout root, two
 * TextViews (deviceInfo and submit) and a ToolBar. inflate builds the tree and passes it to bind,
 * which checks three ids in order and either returns a complete binding or throws, naming the
 * first id it could not find.
 */
package com.brivelix.wuyouzd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelix.wuyouzd.R;
import com.meldatra.libbase.view.widget.ToolBar;

public final class ActLogReportBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView deviceInfo;

  @NonNull
  public final TextView submit;

  @NonNull
  public final ToolBar toolbar;

  public ActLogReportBinding(@NonNull ConstraintLayout rootView, @NonNull TextView deviceInfo,
      @NonNull TextView submit, @NonNull ToolBar toolbar) {
    this.rootView = rootView;
    this.deviceInfo = deviceInfo;
    this.submit = submit;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActLogReportBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is not attached and no container layout params apply.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActLogReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false means addView below attaches the view, so a true attachToParent needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.act_log_report, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActLogReportBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that was not found.
    int id;
    missingId: {
      id = R.id.device_info;
      TextView deviceInfo = ViewBindings.findChildViewById(rootView, id);
      if (deviceInfo == null) {
        break missingId;
      }

      id = R.id.submit;
      TextView submit = ViewBindings.findChildViewById(rootView, id);
      if (submit == null) {
        break missingId;
      }

      id = R.id.toolbar;
      ToolBar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new ActLogReportBinding((ConstraintLayout) rootView, deviceInfo, submit, toolbar);
    }
    // A layout that lacks device_info stops at the first lookup, so the message names device_info
    // even when submit is also missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
