/*
 * Holds direct references to the thirteen child views of the report layout, whose root is a
 * FrameLayout: buttons, an input field, six reason radio buttons, their RadioGroup, a scrim and a
 * sheet. The inflate overloads both end in bind, and bind is the only caller of the private
 * constructor. It checks every id in a fixed order and throws with the first missing id's resource
 * name. An instance therefore exists only with all thirteen non-null, and the final fields keep it
 * tied to one tree.
 */
package com.brivelix.community.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelix.community.impl.R;

public final class CommunityActCommunityReportBinding implements ViewBinding {
  /**
   * Private root, returned by getRoot typed as a FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnClose;

  @NonNull
  public final TextView btnSubmit;

  @NonNull
  public final EditText etExtra;

  /**
   * Each radio button gets its own field, so callers can read or set a single reason directly
   * rather than going through rgReasons.
   */
  @NonNull
  public final RadioButton rbAd;

  @NonNull
  public final RadioButton rbAttack;

  @NonNull
  public final RadioButton rbIllegal;

  @NonNull
  public final RadioButton rbOther;

  @NonNull
  public final RadioButton rbPorn;

  @NonNull
  public final RadioButton rbRights;

  @NonNull
  public final View reportScrim;

  @NonNull
  public final LinearLayout reportSheet;

  /**
   * The group containing the reasons is checked last in bind, after all six radio buttons.
   */
  @NonNull
  public final RadioGroup rgReasons;

  /**
   * Only bind calls this, once each argument has been found.
   */
  private CommunityActCommunityReportBinding(@NonNull FrameLayout rootView,
      @NonNull TextView btnCancel, @NonNull TextView btnClose, @NonNull TextView btnSubmit,
      @NonNull EditText etExtra, @NonNull RadioButton rbAd, @NonNull RadioButton rbAttack,
      @NonNull RadioButton rbIllegal, @NonNull RadioButton rbOther, @NonNull RadioButton rbPorn,
      @NonNull RadioButton rbRights, @NonNull View reportScrim, @NonNull LinearLayout reportSheet,
      @NonNull RadioGroup rgReasons) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnClose = btnClose;
    this.btnSubmit = btnSubmit;
    this.etExtra = etExtra;
    this.rbAd = rbAd;
    this.rbAttack = rbAttack;
    this.rbIllegal = rbIllegal;
    this.rbOther = rbOther;
    this.rbPorn = rbPorn;
    this.rbRights = rbRights;
    this.reportScrim = reportScrim;
    this.reportSheet = reportSheet;
    this.rgReasons = rgReasons;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommunityActCommunityReportBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach; the caller places the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommunityActCommunityReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; parent, if given, only shapes the root's layout params.
    View root = inflater.inflate(R.layout.community_act_community_report, parent, false);
    // Attaching with a null parent fails at addView, so a container is required when the flag is
    // true.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the attach, so a missing child throws with the root already in parent.
    return bind(root);
  }

  @NonNull
  public static CommunityActCommunityReportBinding bind(@NonNull View rootView) {
    // Any missing child breaks out with its id, which is then reported.
    int id;
    // id is set before each lookup, so a break leaves it holding the failing id. With rbAd and
    // rgReasons both absent, rbAd is reported because it is checked first.
    missingId: {
      id = R.id.btnCancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnClose;
      TextView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnSubmit;
      TextView btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.etExtra;
      EditText etExtra = ViewBindings.findChildViewById(rootView, id);
      if (etExtra == null) {
        break missingId;
      }

      // The radio buttons are each looked up from rootView rather than from rgReasons, so finding
      // them does not depend on where they sit below the root.
      id = R.id.rbAd;
      RadioButton rbAd = ViewBindings.findChildViewById(rootView, id);
      if (rbAd == null) {
        break missingId;
      }

      id = R.id.rbAttack;
      RadioButton rbAttack = ViewBindings.findChildViewById(rootView, id);
      if (rbAttack == null) {
        break missingId;
      }

      id = R.id.rbIllegal;
      RadioButton rbIllegal = ViewBindings.findChildViewById(rootView, id);
      if (rbIllegal == null) {
        break missingId;
      }

      id = R.id.rbOther;
      RadioButton rbOther = ViewBindings.findChildViewById(rootView, id);
      if (rbOther == null) {
        break missingId;
      }

      id = R.id.rbPorn;
      RadioButton rbPorn = ViewBindings.findChildViewById(rootView, id);
      if (rbPorn == null) {
        break missingId;
      }

      id = R.id.rbRights;
      RadioButton rbRights = ViewBindings.findChildViewById(rootView, id);
      if (rbRights == null) {
        break missingId;
      }

      id = R.id.reportScrim;
      View reportScrim = ViewBindings.findChildViewById(rootView, id);
      if (reportScrim == null) {
        break missingId;
      }

      id = R.id.reportSheet;
      LinearLayout reportSheet = ViewBindings.findChildViewById(rootView, id);
      if (reportSheet == null) {
        break missingId;
      }

      id = R.id.rgReasons;
      RadioGroup rgReasons = ViewBindings.findChildViewById(rootView, id);
      if (rgReasons == null) {
        break missingId;
      }

      // The cast requires the passed view to be a FrameLayout; any other root type throws
      // ClassCastException here.
      return new CommunityActCommunityReportBinding((FrameLayout) rootView, btnCancel, btnClose,
          btnSubmit, etExtra, rbAd, rbAttack, rbIllegal, rbOther, rbPorn, rbRights, reportScrim,
          reportSheet, rgReasons);
    }
    // The numeric id is mapped back to its resource name so the message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
