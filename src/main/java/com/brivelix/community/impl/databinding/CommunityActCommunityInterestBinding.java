/*
 * Holds typed references to the five required child views of the community_act_community_interest
 * layout, whose root is a LinearLayout. inflate creates the layout and defers to bind. bind looks
 * up bottomFixedPanel, btnConfirm, rvTags, toolbar and tvGuideline in that order and throws at the
 * first one absent.
 */
package com.brivelix.community.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelix.community.impl.R;
import com.brivelix.community.impl.support.ToolBar;

public final class CommunityActCommunityInterestBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout bottomFixedPanel;

  /**
   * Typed as TextView, so the layout may use any TextView subclass, including Button, under this
   * id.
   */
  @NonNull
  public final TextView btnConfirm;

  @NonNull
  public final RecyclerView rvTags;

  @NonNull
  public final ToolBar toolbar;

  @NonNull
  public final TextView tvGuideline;

  /**
   * Private; only bind calls it, after all five lookups have returned non-null.
   */
  private CommunityActCommunityInterestBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bottomFixedPanel, @NonNull TextView btnConfirm,
      @NonNull RecyclerView rvTags, @NonNull ToolBar toolbar, @NonNull TextView tvGuideline) {
    this.rootView = rootView;
    this.bottomFixedPanel = bottomFixedPanel;
    this.btnConfirm = btnConfirm;
    this.rvTags = rvTags;
    this.toolbar = toolbar;
    this.tvGuideline = tvGuideline;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommunityActCommunityInterestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommunityActCommunityInterestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is left off so that the returned view is the layout root, which bind needs. The
    // parent, if any, only supplies layout parameters unless attachToParent adds the view
    // afterwards.
    View root = inflater.inflate(R.layout.community_act_community_interest, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommunityActCommunityInterestBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id still in "id" for the error below.
    int id;
    missingId: {
      id = R.id.bottomFixedPanel;
      LinearLayout bottomFixedPanel = ViewBindings.findChildViewById(rootView, id);
      if (bottomFixedPanel == null) {
        break missingId;
      }

      id = R.id.btnConfirm;
      TextView btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.rvTags;
      RecyclerView rvTags = ViewBindings.findChildViewById(rootView, id);
      if (rvTags == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // The result is cast to ToolBar, the support-package class, so a platform Toolbar at this id
      // fails with ClassCastException rather than the missing-view error.
      ToolBar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvGuideline;
      TextView tvGuideline = ViewBindings.findChildViewById(rootView, id);
      if (tvGuideline == null) {
        break missingId;
      }

      return new CommunityActCommunityInterestBinding((LinearLayout) rootView, bottomFixedPanel,
          btnConfirm, rvTags, toolbar, tvGuideline);
    }
    // For example, with rvTags absent, id still holds R.id.rvTags and the message ends in
    // id/rvTags; toolbar and tvGuideline are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
