/*
 * Holds typed references to the views of the act_feedback layout: a LinearLayout root plus a
 * CheckBox, two EditTexts, two TextViews, a RecyclerView and a ToolBar. Either inflate overload
 * builds the view tree and passes it to bind, and bind can also be called on a tree that already
 * exists. bind looks up each required id beneath the root in a fixed order, then either returns a
 * binding with all fields set or throws.
 */
package com.brivelix.wuyouzd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelix.wuyouzd.R;
import com.meldatra.libbase.view.widget.ToolBar;

public final class ActFeedbackBinding implements ViewBinding {
  /**
   * This is the same object that was passed to bind, narrowed to LinearLayout, and getRoot returns
   * it.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final CheckBox accept;

  @NonNull
  public final EditText content;

  @NonNull
  public final TextView contentCount;

  @NonNull
  public final EditText mobile;

  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final TextView submit;

  @NonNull
  public final ToolBar toolbar;

  public ActFeedbackBinding(@NonNull LinearLayout rootView, @NonNull CheckBox accept,
      @NonNull EditText content, @NonNull TextView contentCount, @NonNull EditText mobile,
      @NonNull RecyclerView rvList, @NonNull TextView submit, @NonNull ToolBar toolbar) {
    this.rootView = rootView;
    this.accept = accept;
    this.content = content;
    this.contentCount = contentCount;
    this.mobile = mobile;
    this.rvList = rvList;
    this.submit = submit;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so no container layout params apply and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false means the inflater uses parent only to build layout params, and addView below
    // does the attaching, so a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.act_feedback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActFeedbackBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that was not found.
    int id;
    missingId: {
      id = R.id.accept;
      CheckBox accept = ViewBindings.findChildViewById(rootView, id);
      if (accept == null) {
        break missingId;
      }

      id = R.id.content;
      EditText content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.content_count;
      TextView contentCount = ViewBindings.findChildViewById(rootView, id);
      if (contentCount == null) {
        break missingId;
      }

      id = R.id.mobile;
      EditText mobile = ViewBindings.findChildViewById(rootView, id);
      if (mobile == null) {
        break missingId;
      }

      id = R.id.rv_list;
      RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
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

      // The cast needs the layout root to be a LinearLayout, and any other root type fails here
      // with ClassCastException rather than with the missing-view message.
      return new ActFeedbackBinding((LinearLayout) rootView, accept, content, contentCount, mobile,
          rvList, submit, toolbar);
    }
    // Only the first missing id in check order is reported: if content is absent, id still holds
    // R.id.content and the message ends with its resource name in package:id/content form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
