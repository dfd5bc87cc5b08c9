/*
 * Gives typed access to the ten child views of the act_user_sign layout and to its
 * ConstraintLayout root, including two RecyclerViews and a NestedScrollView. The inflate overloads
 * build the tree from R.layout.act_user_sign and hand its root to bind, which resolves every child
 * by ID in field order. bind either returns a binding with all eleven references set or throws
 * naming the first view it could not find, so no caller sees a partly filled instance.
 */
package com.brivelix.wuyouzd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelix.wuyouzd.R;
import com.hjq.shape.layout.ShapeLinearLayout;
import com.meldatra.libbase.view.widget.DrawableTextView;
import com.meldatra.libbase.view.widget.ToolBar;

public final class ActUserSignBinding implements ViewBinding {
  /**
   * The layout root, which bind casts to ConstraintLayout; pageContainer below has the same type
   * but is a separate view found by its own ID.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView dateCheck;

  @NonNull
  public final DrawableTextView eventRules;

  @NonNull
  public final ConstraintLayout pageContainer;

  @NonNull
  public final NestedScrollView pageScroller;

  @NonNull
  public final RecyclerView rvSignDays;

  @NonNull
  public final RecyclerView rvTask;

  @NonNull
  public final LinearLayoutCompat signContainer;

  @NonNull
  public final AppCompatImageView signHeaderHolder;

  @NonNull
  public final ShapeLinearLayout signTask;

  @NonNull
  public final ToolBar toolbar;

  public ActUserSignBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView dateCheck, @NonNull DrawableTextView eventRules,
      @NonNull ConstraintLayout pageContainer, @NonNull NestedScrollView pageScroller,
      @NonNull RecyclerView rvSignDays, @NonNull RecyclerView rvTask,
      @NonNull LinearLayoutCompat signContainer, @NonNull AppCompatImageView signHeaderHolder,
      @NonNull ShapeLinearLayout signTask, @NonNull ToolBar toolbar) {
    this.rootView = rootView;
    this.dateCheck = dateCheck;
    this.eventRules = eventRules;
    this.pageContainer = pageContainer;
    this.pageScroller = pageScroller;
    this.rvSignDays = rvSignDays;
    this.rvTask = rvTask;
    this.signContainer = signContainer;
    this.signHeaderHolder = signHeaderHolder;
    this.signTask = signTask;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent, LayoutInflater skips the root's layout_ attributes, and the result is left
   * unattached.
   */
  @NonNull
  public static ActUserSignBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActUserSignBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps the return value the layout root, which bind needs; when a
    // parent is given, it still shapes the root's layout params.
    View root = inflater.inflate(R.layout.act_user_sign, parent, false);
    // A true flag with a null parent fails at addView, so parent is required in that case.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActUserSignBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress; after a break it identifies the missing view.
    int id;
    // Each failed lookup breaks out of this block and skips the constructor call. For example, a
    // layout lacking rv_task exits with id equal to R.id.rv_task after finding the first five
    // views, and it never searches sign_container, sign_header_holder, sign_task or toolbar.
    missingId: {
      id = R.id.date_check;
      AppCompatTextView dateCheck = ViewBindings.findChildViewById(rootView, id);
      if (dateCheck == null) {
        break missingId;
      }

      id = R.id.event_rules;
      DrawableTextView eventRules = ViewBindings.findChildViewById(rootView, id);
      if (eventRules == null) {
        break missingId;
      }

      id = R.id.page_container;
      ConstraintLayout pageContainer = ViewBindings.findChildViewById(rootView, id);
      if (pageContainer == null) {
        break missingId;
      }

      id = R.id.page_scroller;
      NestedScrollView pageScroller = ViewBindings.findChildViewById(rootView, id);
      if (pageScroller == null) {
        break missingId;
      }

      id = R.id.rv_sign_days;
      RecyclerView rvSignDays = ViewBindings.findChildViewById(rootView, id);
      if (rvSignDays == null) {
        break missingId;
      }

      id = R.id.rv_task;
      RecyclerView rvTask = ViewBindings.findChildViewById(rootView, id);
      if (rvTask == null) {
        break missingId;
      }

      id = R.id.sign_container;
      LinearLayoutCompat signContainer = ViewBindings.findChildViewById(rootView, id);
      if (signContainer == null) {
        break missingId;
      }

      id = R.id.sign_header_holder;
      AppCompatImageView signHeaderHolder = ViewBindings.findChildViewById(rootView, id);
      if (signHeaderHolder == null) {
        break missingId;
      }

      id = R.id.sign_task;
      ShapeLinearLayout signTask = ViewBindings.findChildViewById(rootView, id);
      if (signTask == null) {
        break missingId;
      }

      id = R.id.toolbar;
      ToolBar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // All ten lookups succeeded, so the constructor receives only non-null views, matching its
      // annotations.
      return new ActUserSignBinding((ConstraintLayout) rootView, dateCheck, eventRules,
          pageContainer, pageScroller, rvSignDays, rvTask, signContainer, signHeaderHolder,
          signTask, toolbar);
    }
    // Maps the failing ID to its resource name so the exception text is readable rather than a
    // bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
