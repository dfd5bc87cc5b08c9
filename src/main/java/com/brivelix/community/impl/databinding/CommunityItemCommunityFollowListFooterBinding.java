/*
 * The footer layout is a single TextView with no children, so the binding holds only its root.
 * inflate creates that view and bind wraps it, casting it to TextView. There is no child lookup
 * that can fail.
 */
package com.brivelix.community.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brivelix.community.impl.R;

/**
 * The footer row of the follow lists, community_item_community_follow_list_footer: a single TextView.
 */
public final class CommunityItemCommunityFollowListFooterBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private CommunityItemCommunityFollowListFooterBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static CommunityItemCommunityFollowListFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommunityItemCommunityFollowListFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.community_item_community_follow_list_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommunityItemCommunityFollowListFooterBinding bind(@NonNull View rootView) {
    // With no children to look up, the only check bind makes is on the root itself; a null root
    // throws with the parameter name as message.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // Throws ClassCastException if the layout's root is not a TextView.
    return new CommunityItemCommunityFollowListFooterBinding((TextView) rootView);
  }
}
