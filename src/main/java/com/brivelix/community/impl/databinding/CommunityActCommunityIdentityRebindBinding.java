/*
 * Holds typed references to the two required child views of the
 * community_act_community_identity_rebind layout, whose root is a LinearLayout. inflate builds the
 * layout and passes its root to bind. bind finds contentContainer and then toolbar, and either
 * returns a binding or throws naming the first id not found.
 */
package com.brivelix.community.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelix.community.impl.R;
import com.brivelix.community.impl.support.ToolBar;

public final class CommunityActCommunityIdentityRebindBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout contentContainer;

  @NonNull
  public final ToolBar toolbar;

  /**
   * Private, so bind is the only source of instances and both fields are non-null.
   */
  private CommunityActCommunityIdentityRebindBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout contentContainer, @NonNull ToolBar toolbar) {
    this.rootView = rootView;
    this.contentContainer = contentContainer;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommunityActCommunityIdentityRebindBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommunityActCommunityIdentityRebindBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so that the call returns the layout root; attachToParent true
    // with a null parent throws at addView.
    View root = inflater.inflate(R.layout.community_act_community_identity_rebind, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommunityActCommunityIdentityRebindBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id still in "id" for the error below.
    int id;
    missingId: {
      id = R.id.contentContainer;
      FrameLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.toolbar;
      ToolBar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after both children are found; a root of another
      // class throws ClassCastException here.
      return new CommunityActCommunityIdentityRebindBinding((LinearLayout) rootView, contentContainer,
          toolbar);
    }
    // If contentContainer is absent, toolbar is never looked up and the message names
    // contentContainer's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
