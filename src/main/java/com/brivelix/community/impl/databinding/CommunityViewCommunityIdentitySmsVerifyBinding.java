/*
 * Gives typed access to the nine named child views of the
 * community_view_community_identity_sms_verify layout, including two EditText fields, under a
 * LinearLayout root. Both inflate overloads lead to bind, which resolves every child by id in a
 * fixed order. It throws at the first missing one with its resource name, so a binding is created
 * only when all nine views exist.
 */
package com.brivelix.community.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelix.community.impl.R;

/**
 * Built only by bind through the private constructor; all fields are final.
 */
public final class CommunityViewCommunityIdentitySmsVerifyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnSendCode;

  @NonNull
  public final TextView btnVerify;

  @NonNull
  public final EditText etCode;

  @NonNull
  public final EditText etMobile;

  @NonNull
  public final FrameLayout flAgreementCheck;

  @NonNull
  public final LinearLayout llAgreement;

  @NonNull
  public final TextView tvAgreement;

  @NonNull
  public final TextView tvAgreementCheckMark;

  @NonNull
  public final TextView tvSmsStatus;

  private CommunityViewCommunityIdentitySmsVerifyBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnSendCode, @NonNull TextView btnVerify, @NonNull EditText etCode,
      @NonNull EditText etMobile, @NonNull FrameLayout flAgreementCheck,
      @NonNull LinearLayout llAgreement, @NonNull TextView tvAgreement,
      @NonNull TextView tvAgreementCheckMark, @NonNull TextView tvSmsStatus) {
    this.rootView = rootView;
    this.btnSendCode = btnSendCode;
    this.btnVerify = btnVerify;
    this.etCode = etCode;
    this.etMobile = etMobile;
    this.flAgreementCheck = flAgreementCheck;
    this.llAgreement = llAgreement;
    this.tvAgreement = tvAgreement;
    this.tvAgreementCheckMark = tvAgreementCheckMark;
    this.tvSmsStatus = tvSmsStatus;
  }

  /**
   * Returns the root that bind cast to LinearLayout.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is given, so the root's layout attributes are not turned into layout params yet.
   */
  @NonNull
  public static CommunityViewCommunityIdentitySmsVerifyBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommunityViewCommunityIdentitySmsVerifyBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // false lets parent supply layout params without adding the view; the flag below decides
    // attachment.
    View root = inflater.inflate(R.layout.community_view_community_identity_sms_verify, parent, false);
    // A true flag with a null parent fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run from btnSendCode through tvSmsStatus; if etCode and etMobile are both missing,
   * only etCode is named.
   */
  @NonNull
  public static CommunityViewCommunityIdentitySmsVerifyBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btnSendCode;
      TextView btnSendCode = ViewBindings.findChildViewById(rootView, id);
      if (btnSendCode == null) {
        break missingId;
      }

      id = R.id.btnVerify;
      TextView btnVerify = ViewBindings.findChildViewById(rootView, id);
      if (btnVerify == null) {
        break missingId;
      }

      id = R.id.etCode;
      EditText etCode = ViewBindings.findChildViewById(rootView, id);
      if (etCode == null) {
        break missingId;
      }

      id = R.id.etMobile;
      EditText etMobile = ViewBindings.findChildViewById(rootView, id);
      if (etMobile == null) {
        break missingId;
      }

      id = R.id.flAgreementCheck;
      FrameLayout flAgreementCheck = ViewBindings.findChildViewById(rootView, id);
      if (flAgreementCheck == null) {
        break missingId;
      }

      id = R.id.llAgreement;
      LinearLayout llAgreement = ViewBindings.findChildViewById(rootView, id);
      if (llAgreement == null) {
        break missingId;
      }

      id = R.id.tvAgreement;
      TextView tvAgreement = ViewBindings.findChildViewById(rootView, id);
      if (tvAgreement == null) {
        break missingId;
      }

      id = R.id.tvAgreementCheckMark;
      TextView tvAgreementCheckMark = ViewBindings.findChildViewById(rootView, id);
      if (tvAgreementCheckMark == null) {
        break missingId;
      }

      id = R.id.tvSmsStatus;
      TextView tvSmsStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvSmsStatus == null) {
        break missingId;
      }

      // Reached only when all nine views were found; a root that is not a LinearLayout throws
      // ClassCastException here.
      return new CommunityViewCommunityIdentitySmsVerifyBinding((LinearLayout) rootView,
          btnSendCode, btnVerify, etCode, etMobile, flAgreementCheck, llAgreement, tvAgreement,
          tvAgreementCheckMark, tvSmsStatus);
    }
    // Converts the failing id into its package:type/entry name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
