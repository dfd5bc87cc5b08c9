/*
 * Gives typed access to the eight named child views of the
 * community_view_community_identity_rebind_confirm layout, so callers need no lookups of their
 * own. Both inflate overloads end in bind, which looks up each child by id in a fixed order. It
 * builds the binding only when all of them are present, and a missing view stops it with an
 * exception naming that resource. The root must be a FrameLayout, because bind casts it to one.
 */
package com.brivelix.community.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelix.community.impl.R;

/**
 * Instances come only from bind, through the private constructor, and every field is final and set
 * once.
 */
public final class CommunityViewCommunityIdentityRebindConfirmBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView btnBackReview;

  @NonNull
  public final TextView btnRebind;

  @NonNull
  public final LinearLayout flProcessing;

  @NonNull
  public final FrameLayout flRebindAgreementCheck;

  @NonNull
  public final LinearLayout llRebindAgreement;

  @NonNull
  public final TextView tvLetterSection2;

  @NonNull
  public final TextView tvLetterSummary;

  @NonNull
  public final TextView tvRebindAgreementCheckMark;

  /**
   * Receives views that bind has already checked for null, and does no checks of its own.
   */
  private CommunityViewCommunityIdentityRebindConfirmBinding(@NonNull FrameLayout rootView,
      @NonNull TextView btnBackReview, @NonNull TextView btnRebind,
      @NonNull LinearLayout flProcessing, @NonNull FrameLayout flRebindAgreementCheck,
      @NonNull LinearLayout llRebindAgreement, @NonNull TextView tvLetterSection2,
      @NonNull TextView tvLetterSummary, @NonNull TextView tvRebindAgreementCheckMark) {
    this.rootView = rootView;
    this.btnBackReview = btnBackReview;
    this.btnRebind = btnRebind;
    this.flProcessing = flProcessing;
    this.flRebindAgreementCheck = flRebindAgreementCheck;
    this.llRebindAgreement = llRebindAgreement;
    this.tvLetterSection2 = tvLetterSection2;
    this.tvLetterSummary = tvLetterSummary;
    this.tvRebindAgreementCheckMark = tvRebindAgreementCheckMark;
  }

  /**
   * Returns the view that bind was given, already cast to FrameLayout.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root's layout attributes are not turned into layout params
   * at this point.
   */
  @NonNull
  public static CommunityViewCommunityIdentityRebindConfirmBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommunityViewCommunityIdentityRebindConfirmBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent with false, so the inflater can build layout params from parent without adding
    // the view; attaching happens separately below.
    View root = inflater.inflate(R.layout.community_view_community_identity_rebind_confirm, parent, false);
    // A true flag needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The search stops at the first absent child, so a layout missing both btnBackReview and
   * btnRebind reports only btnBackReview.
   */
  @NonNull
  public static CommunityViewCommunityIdentityRebindConfirmBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btnBackReview;
      TextView btnBackReview = ViewBindings.findChildViewById(rootView, id);
      if (btnBackReview == null) {
        break missingId;
      }

      id = R.id.btnRebind;
      TextView btnRebind = ViewBindings.findChildViewById(rootView, id);
      if (btnRebind == null) {
        break missingId;
      }

      id = R.id.flProcessing;
      LinearLayout flProcessing = ViewBindings.findChildViewById(rootView, id);
      if (flProcessing == null) {
        break missingId;
      }

      id = R.id.flRebindAgreementCheck;
      FrameLayout flRebindAgreementCheck = ViewBindings.findChildViewById(rootView, id);
      if (flRebindAgreementCheck == null) {
        break missingId;
      }

      id = R.id.llRebindAgreement;
      LinearLayout llRebindAgreement = ViewBindings.findChildViewById(rootView, id);
      if (llRebindAgreement == null) {
        break missingId;
      }

      id = R.id.tvLetterSection2;
      TextView tvLetterSection2 = ViewBindings.findChildViewById(rootView, id);
      if (tvLetterSection2 == null) {
        break missingId;
      }

      id = R.id.tvLetterSummary;
      TextView tvLetterSummary = ViewBindings.findChildViewById(rootView, id);
      if (tvLetterSummary == null) {
        break missingId;
      }

      id = R.id.tvRebindAgreementCheckMark;
      TextView tvRebindAgreementCheckMark = ViewBindings.findChildViewById(rootView, id);
      if (tvRebindAgreementCheckMark == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the cast throws ClassCastException if the root
      // is not a FrameLayout.
      return new CommunityViewCommunityIdentityRebindConfirmBinding((FrameLayout) rootView,
          btnBackReview, btnRebind, flProcessing, flRebindAgreementCheck, llRebindAgreement,
          tvLetterSection2, tvLetterSummary, tvRebindAgreementCheckMark);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
