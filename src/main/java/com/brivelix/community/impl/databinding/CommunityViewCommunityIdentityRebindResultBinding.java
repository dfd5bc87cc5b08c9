/*
 * Gives typed access to the six named child views of the
 * community_view_community_identity_rebind_result layout, whose root must be a LinearLayout. Both
 * inflate overloads funnel into bind, which resolves the children one by one in a fixed order. It
 * stops at the first missing one and throws an exception naming it, so a binding exists only when
 * all six views were found.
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

/**
 * Built only by bind through the private constructor, and every field is final.
 */
public final class CommunityViewCommunityIdentityRebindResultBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnBackEdit;

  @NonNull
  public final TextView btnPrimary;

  @NonNull
  public final ImageView ivResultIcon;

  @NonNull
  public final TextView tvResultDesc;

  @NonNull
  public final TextView tvResultNote;

  @NonNull
  public final TextView tvResultTitle;

  private CommunityViewCommunityIdentityRebindResultBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnBackEdit, @NonNull TextView btnPrimary, @NonNull ImageView ivResultIcon,
      @NonNull TextView tvResultDesc, @NonNull TextView tvResultNote,
      @NonNull TextView tvResultTitle) {
    this.rootView = rootView;
    this.btnBackEdit = btnBackEdit;
    this.btnPrimary = btnPrimary;
    this.ivResultIcon = ivResultIcon;
    this.tvResultDesc = tvResultDesc;
    this.tvResultNote = tvResultNote;
    this.tvResultTitle = tvResultTitle;
  }

  /**
   * Returns the view passed to bind, cast to LinearLayout there.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout attributes are not turned into layout params
   * here.
   */
  @NonNull
  public static CommunityViewCommunityIdentityRebindResultBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommunityViewCommunityIdentityRebindResultBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // false lets parent supply layout params without adding the view, so attachment stays under
    // the flag below.
    View root = inflater.inflate(R.layout.community_view_community_identity_rebind_result, parent, false);
    // attachToParent true needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Order matters only for error reporting: if btnBackEdit and ivResultIcon are both absent, only
   * btnBackEdit is named.
   */
  @NonNull
  public static CommunityViewCommunityIdentityRebindResultBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btnBackEdit;
      TextView btnBackEdit = ViewBindings.findChildViewById(rootView, id);
      if (btnBackEdit == null) {
        break missingId;
      }

      id = R.id.btnPrimary;
      TextView btnPrimary = ViewBindings.findChildViewById(rootView, id);
      if (btnPrimary == null) {
        break missingId;
      }

      id = R.id.ivResultIcon;
      ImageView ivResultIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivResultIcon == null) {
        break missingId;
      }

      id = R.id.tvResultDesc;
      TextView tvResultDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvResultDesc == null) {
        break missingId;
      }

      id = R.id.tvResultNote;
      TextView tvResultNote = ViewBindings.findChildViewById(rootView, id);
      if (tvResultNote == null) {
        break missingId;
      }

      id = R.id.tvResultTitle;
      TextView tvResultTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvResultTitle == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed; a root that is not a LinearLayout causes a
      // ClassCastException here.
      return new CommunityViewCommunityIdentityRebindResultBinding((LinearLayout) rootView,
          btnBackEdit, btnPrimary, ivResultIcon, tvResultDesc, tvResultNote, tvResultTitle);
    }
    // Converts the failing id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
