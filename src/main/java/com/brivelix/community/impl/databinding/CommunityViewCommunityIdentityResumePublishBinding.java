/*
 * Gives typed access to the eight named child views of the
 * community_view_community_identity_resume_publish layout, whose root must be a LinearLayout. Both
 * inflate overloads lead to bind, which looks up each child in a fixed order. A missing child
 * aborts the lookup and throws an exception naming it, so a binding is created only when every
 * view is present.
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
 * Created only by bind through the private constructor; every field is final and set once.
 */
public final class CommunityViewCommunityIdentityResumePublishBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnBackEdit;

  @NonNull
  public final TextView btnContinue;

  @NonNull
  public final ImageView ivResumeIcon;

  @NonNull
  public final LinearLayout llDraftPreview;

  @NonNull
  public final TextView tvDraftMeta;

  @NonNull
  public final TextView tvDraftTitle;

  @NonNull
  public final TextView tvResumeDesc;

  @NonNull
  public final TextView tvResumeTitle;

  private CommunityViewCommunityIdentityResumePublishBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnBackEdit, @NonNull TextView btnContinue,
      @NonNull ImageView ivResumeIcon, @NonNull LinearLayout llDraftPreview,
      @NonNull TextView tvDraftMeta, @NonNull TextView tvDraftTitle,
      @NonNull TextView tvResumeDesc, @NonNull TextView tvResumeTitle) {
    this.rootView = rootView;
    this.btnBackEdit = btnBackEdit;
    this.btnContinue = btnContinue;
    this.ivResumeIcon = ivResumeIcon;
    this.llDraftPreview = llDraftPreview;
    this.tvDraftMeta = tvDraftMeta;
    this.tvDraftTitle = tvDraftTitle;
    this.tvResumeDesc = tvResumeDesc;
    this.tvResumeTitle = tvResumeTitle;
  }

  /**
   * Returns the root given to bind, cast to LinearLayout there.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout attributes are not turned into layout params at this point.
   */
  @NonNull
  public static CommunityViewCommunityIdentityResumePublishBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommunityViewCommunityIdentityResumePublishBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching, so parent only supplies layout params and
    // attachment follows the flag below.
    View root = inflater.inflate(R.layout.community_view_community_identity_resume_publish, parent, false);
    // Needs a non-null parent when true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The first absent view ends the search, so if btnContinue and tvDraftTitle are both missing,
   * only btnContinue is reported.
   */
  @NonNull
  public static CommunityViewCommunityIdentityResumePublishBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btnBackEdit;
      TextView btnBackEdit = ViewBindings.findChildViewById(rootView, id);
      if (btnBackEdit == null) {
        break missingId;
      }

      id = R.id.btnContinue;
      TextView btnContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.ivResumeIcon;
      ImageView ivResumeIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivResumeIcon == null) {
        break missingId;
      }

      id = R.id.llDraftPreview;
      LinearLayout llDraftPreview = ViewBindings.findChildViewById(rootView, id);
      if (llDraftPreview == null) {
        break missingId;
      }

      id = R.id.tvDraftMeta;
      TextView tvDraftMeta = ViewBindings.findChildViewById(rootView, id);
      if (tvDraftMeta == null) {
        break missingId;
      }

      id = R.id.tvDraftTitle;
      TextView tvDraftTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDraftTitle == null) {
        break missingId;
      }

      id = R.id.tvResumeDesc;
      TextView tvResumeDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvResumeDesc == null) {
        break missingId;
      }

      id = R.id.tvResumeTitle;
      TextView tvResumeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvResumeTitle == null) {
        break missingId;
      }

      // Reached only after all eight lookups succeed; a root that is not a LinearLayout throws
      // ClassCastException here.
      return new CommunityViewCommunityIdentityResumePublishBinding((LinearLayout) rootView,
          btnBackEdit, btnContinue, ivResumeIcon, llDraftPreview, tvDraftMeta, tvDraftTitle,
          tvResumeDesc, tvResumeTitle);
    }
    // getResourceName gives the package:type/entry name of the id that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
