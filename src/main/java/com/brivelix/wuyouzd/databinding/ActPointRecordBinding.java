/*
 * Binds the act_point_record layout: a root ConstraintLayout and ten required views under it,
 * including a SmartRefreshLayout, a RecyclerView, a ToolBar and several text views. inflate
 * creates the view tree from R.layout.act_point_record and then calls bind. bind looks up each id
 * in a fixed order and constructs the binding only when all of them resolve. Otherwise it throws a
 * NullPointerException naming the first id it could not find. Because every field is final and
 * filled once, the references stay tied to the root they were bound from.
 */
package com.brivelix.wuyouzd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelix.wuyouzd.R;
import com.hjq.shape.layout.ShapeLinearLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.meldatra.libbase.view.widget.ToolBar;

public final class ActPointRecordBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView allRecordPoint;

  @NonNull
  public final AppCompatTextView curPoints;

  @NonNull
  public final SmartRefreshLayout pointRefresh;

  @NonNull
  public final ShapeLinearLayout recordContainer;

  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final AppCompatTextView titleCurrent;

  @NonNull
  public final AppCompatTextView titleRecordPoint;

  @NonNull
  public final ToolBar toolbar;

  @NonNull
  public final View view;

  @NonNull
  public final View viewRecordBg;

  /**
   * Assigns fields without validation. Code calling this directly rather than through bind must
   * itself make sure that each view belongs to rootView.
   */
  public ActPointRecordBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView allRecordPoint, @NonNull AppCompatTextView curPoints,
      @NonNull SmartRefreshLayout pointRefresh, @NonNull ShapeLinearLayout recordContainer,
      @NonNull RecyclerView rvList, @NonNull AppCompatTextView titleCurrent,
      @NonNull AppCompatTextView titleRecordPoint, @NonNull ToolBar toolbar, @NonNull View view,
      @NonNull View viewRecordBg) {
    this.rootView = rootView;
    this.allRecordPoint = allRecordPoint;
    this.curPoints = curPoints;
    this.pointRefresh = pointRefresh;
    this.recordContainer = recordContainer;
    this.rvList = rvList;
    this.titleCurrent = titleCurrent;
    this.titleRecordPoint = titleRecordPoint;
    this.toolbar = toolbar;
    this.view = view;
    this.viewRecordBg = viewRecordBg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActPointRecordBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload with no parent. The root is neither given parent layout params nor
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActPointRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here on purpose so that the returned view is the layout root. Passing
    // the parent only lets it shape the root's layout params.
    View root = inflater.inflate(R.layout.act_point_record, parent, false);
    if (attachToParent) {
      // A true flag with a null parent throws NullPointerException at this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActPointRecordBinding bind(@NonNull View rootView) {
    // Tracks the id of the current lookup so that the code after the block can report exactly
    // which view was absent.
    int id;
    // Breaking out of this labeled block means skipping the return and falling through to the
    // error path. For example, if only rv_list is missing, the first four lookups succeed and the
    // message names rv_list.
    missingId: {
      id = R.id.all_record_point;
      AppCompatTextView allRecordPoint = ViewBindings.findChildViewById(rootView, id);
      if (allRecordPoint == null) {
        break missingId;
      }

      id = R.id.cur_points;
      AppCompatTextView curPoints = ViewBindings.findChildViewById(rootView, id);
      if (curPoints == null) {
        break missingId;
      }

      id = R.id.point_refresh;
      SmartRefreshLayout pointRefresh = ViewBindings.findChildViewById(rootView, id);
      if (pointRefresh == null) {
        break missingId;
      }

      id = R.id.record_container;
      ShapeLinearLayout recordContainer = ViewBindings.findChildViewById(rootView, id);
      if (recordContainer == null) {
        break missingId;
      }

      id = R.id.rv_list;
      RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      id = R.id.title_current;
      AppCompatTextView titleCurrent = ViewBindings.findChildViewById(rootView, id);
      if (titleCurrent == null) {
        break missingId;
      }

      id = R.id.title_record_point;
      AppCompatTextView titleRecordPoint = ViewBindings.findChildViewById(rootView, id);
      if (titleRecordPoint == null) {
        break missingId;
      }

      id = R.id.toolbar;
      ToolBar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The field is called view and is bound from R.id.view. It is typed as a plain View, so any
      // widget class with that id satisfies the lookup.
      id = R.id.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      id = R.id.view_record_bg;
      View viewRecordBg = ViewBindings.findChildViewById(rootView, id);
      if (viewRecordBg == null) {
        break missingId;
      }

      // Casts rootView to ConstraintLayout. A layout whose root is another type fails here with
      // ClassCastException.
      return new ActPointRecordBinding((ConstraintLayout) rootView, allRecordPoint, curPoints,
          pointRefresh, recordContainer, rvList, titleCurrent, titleRecordPoint, toolbar, view,
          viewRecordBg);
    }
    // Converts the numeric id into its full resource name before throwing, which makes the message
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
