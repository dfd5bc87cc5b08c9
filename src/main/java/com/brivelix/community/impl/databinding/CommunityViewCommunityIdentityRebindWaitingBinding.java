/*
 * Wraps a layout whose LinearLayout root has no named children, so the binding only holds and
 * returns that root. Inflation goes through bind, which checks for null and casts.
 */
package com.brivelix.community.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brivelix.community.impl.R;

public final class CommunityViewCommunityIdentityRebindWaitingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private CommunityViewCommunityIdentityRebindWaitingBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommunityViewCommunityIdentityRebindWaitingBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommunityViewCommunityIdentityRebindWaitingBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false defers attachment to the flag check, while parent can still supply layout
    // params.
    View root = inflater.inflate(R.layout.community_view_community_identity_rebind_waiting, parent, false);
    // A true flag with a null parent fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommunityViewCommunityIdentityRebindWaitingBinding bind(@NonNull View rootView) {
    // With no child lookups, this null check and the cast below are the only validation.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the inflated root is not a LinearLayout.
    return new CommunityViewCommunityIdentityRebindWaitingBinding((LinearLayout) rootView);
  }
}
