/*
 * Binds the community_item_community_quick_comment layout, whose LinearLayout root holds an
 * ImageView ivSelected and two TextViews, tvContent and tvIndex. inflate loads the layout and
 * passes its root to bind. bind finds the three children in that order, reuses the root as
 * layoutOption and builds the binding. The first absent child ends bind with a
 * NullPointerException naming it.
 */
package com.brivelix.community.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelix.community.impl.R;

public final class CommunityItemCommunityQuickCommentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivSelected;

  /**
   * Refers to the same LinearLayout that getRoot() returns, so changes made through either field
   * reach one view.
   */
  @NonNull
  public final LinearLayout layoutOption;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvIndex;

  private CommunityItemCommunityQuickCommentBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivSelected, @NonNull LinearLayout layoutOption,
      @NonNull TextView tvContent, @NonNull TextView tvIndex) {
    this.rootView = rootView;
    this.ivSelected = ivSelected;
    this.layoutOption = layoutOption;
    this.tvContent = tvContent;
    this.tvIndex = tvIndex;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommunityItemCommunityQuickCommentBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommunityItemCommunityQuickCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so that the layout root, not parent, comes back for bind; parent only
    // supplies LayoutParams for the root.
    View root = inflater.inflate(R.layout.community_item_community_quick_comment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommunityItemCommunityQuickCommentBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    missingId: {
      id = R.id.ivSelected;
      ImageView ivSelected = ViewBindings.findChildViewById(rootView, id);
      if (ivSelected == null) {
        break missingId;
      }

      // No lookup here: findChildViewById never matches rootView itself, so the root is used
      // directly as layoutOption. This step cannot break out, and id is not updated for it.
      LinearLayout layoutOption = (LinearLayout) rootView;

      id = R.id.tvContent;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tvIndex;
      TextView tvIndex = ViewBindings.findChildViewById(rootView, id);
      if (tvIndex == null) {
        break missingId;
      }

      return new CommunityItemCommunityQuickCommentBinding((LinearLayout) rootView, ivSelected,
          layoutOption, tvContent, tvIndex);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
