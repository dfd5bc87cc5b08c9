/*
 * Wraps a layout whose FrameLayout root has no named children, so the binding only holds and
 * returns that root. Both inflate overloads pass the inflated view to bind, which checks for null
 * and casts.
 */
package com.brivelix.community.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brivelix.community.impl.R;

public final class CommunityViewCommunityTopicSelectEmptyBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private CommunityViewCommunityTopicSelectEmptyBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommunityViewCommunityTopicSelectEmptyBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommunityViewCommunityTopicSelectEmptyBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // false defers attachment to the flag check, while parent can still supply layout params.
    View root = inflater.inflate(R.layout.community_view_community_topic_select_empty, parent, false);
    // A true flag with a null parent fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommunityViewCommunityTopicSelectEmptyBinding bind(@NonNull View rootView) {
    // With no children to look up, this null check and the cast below are the only validation.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the inflated root is not a FrameLayout.
    return new CommunityViewCommunityTopicSelectEmptyBinding((FrameLayout) rootView);
  }
}
