/*
 * Gives typed fields for the act_event_rules layout: a rules container, a point-rules container,
 * two numbered image-and-text pairs, a title and a toolbar. inflate builds the tree and passes it
 * to bind. bind checks the eight children in declaration order and throws on the first absent one,
 * naming its resource. The root itself is cast to ConstraintLayout only at the end.
 */
package com.brivelix.wuyouzd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelix.wuyouzd.R;
import com.hjq.shape.layout.ShapeConstraintLayout;
import com.hjq.shape.view.ShapeImageView;
import com.meldatra.libbase.view.widget.ToolBar;

/**
 * Fields ending in 1 and 2 map to ids ending in _1 and _2; for example, rulePointImage2 comes from
 * R.id.rule_point_2 and ruleText1 from R.id.rule_text_1. Swapping them in bind would bind the
 * wrong view without any error, since both views in each pair have the same type.
 */
public final class ActEventRulesBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Found under R.id.event_rules. Its type is ShapeConstraintLayout, not the plain
   * ConstraintLayout of the root.
   */
  @NonNull
  public final ShapeConstraintLayout eventRulesLayout;

  @NonNull
  public final LinearLayoutCompat pointRulesLayout;

  @NonNull
  public final ShapeImageView rulePointImage1;

  @NonNull
  public final ShapeImageView rulePointImage2;

  @NonNull
  public final AppCompatTextView ruleText1;

  @NonNull
  public final AppCompatTextView ruleText2;

  @NonNull
  public final AppCompatTextView ruleTitle;

  @NonNull
  public final ToolBar toolbar;

  /**
   * Stores the views as given with no checks; bind is the path that guarantees each one is
   * non-null.
   */
  public ActEventRulesBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeConstraintLayout eventRulesLayout,
      @NonNull LinearLayoutCompat pointRulesLayout, @NonNull ShapeImageView rulePointImage1,
      @NonNull ShapeImageView rulePointImage2, @NonNull AppCompatTextView ruleText1,
      @NonNull AppCompatTextView ruleText2, @NonNull AppCompatTextView ruleTitle,
      @NonNull ToolBar toolbar) {
    this.rootView = rootView;
    this.eventRulesLayout = eventRulesLayout;
    this.pointRulesLayout = pointRulesLayout;
    this.rulePointImage1 = rulePointImage1;
    this.rulePointImage2 = rulePointImage2;
    this.ruleText1 = ruleText1;
    this.ruleText2 = ruleText2;
    this.ruleTitle = ruleTitle;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActEventRulesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActEventRulesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent for layout params but never attaches there. Attaching is the
    // explicit addView step, which requires a parent when attachToParent is true.
    View root = inflater.inflate(R.layout.act_event_rules, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActEventRulesBinding bind(@NonNull View rootView) {
    // Tracks the id being resolved; after a break it is the one reported. If rule_text_2 is
    // missing while the earlier ids resolve, the message names rule_text_2, and the later ids are
    // never looked up.
    int id;
    missingId: {
      id = R.id.event_rules;
      ShapeConstraintLayout eventRulesLayout = ViewBindings.findChildViewById(rootView, id);
      if (eventRulesLayout == null) {
        break missingId;
      }

      id = R.id.point_rules;
      LinearLayoutCompat pointRulesLayout = ViewBindings.findChildViewById(rootView, id);
      if (pointRulesLayout == null) {
        break missingId;
      }

      id = R.id.rule_point_1;
      ShapeImageView rulePointImage1 = ViewBindings.findChildViewById(rootView, id);
      if (rulePointImage1 == null) {
        break missingId;
      }

      id = R.id.rule_point_2;
      ShapeImageView rulePointImage2 = ViewBindings.findChildViewById(rootView, id);
      if (rulePointImage2 == null) {
        break missingId;
      }

      id = R.id.rule_text_1;
      AppCompatTextView ruleText1 = ViewBindings.findChildViewById(rootView, id);
      if (ruleText1 == null) {
        break missingId;
      }

      id = R.id.rule_text_2;
      AppCompatTextView ruleText2 = ViewBindings.findChildViewById(rootView, id);
      if (ruleText2 == null) {
        break missingId;
      }

      id = R.id.rule_title;
      AppCompatTextView ruleTitle = ViewBindings.findChildViewById(rootView, id);
      if (ruleTitle == null) {
        break missingId;
      }

      id = R.id.toolbar;
      ToolBar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActEventRulesBinding((ConstraintLayout) rootView, eventRulesLayout,
          pointRulesLayout, rulePointImage1, rulePointImage2, ruleText1, ruleText2, ruleTitle,
          toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
