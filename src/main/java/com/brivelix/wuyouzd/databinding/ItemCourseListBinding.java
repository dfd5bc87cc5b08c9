/*
 * Binds the item_course_list layout, a ConstraintLayout root with three AppCompatTextViews for
 * course duration, play progress and title, to typed fields. Both inflate overloads delegate to
 * bind. bind returns a complete binding only when all three views are found. Otherwise it throws,
 * naming the first ID that was not found.
 */
package com.brivelix.wuyouzd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelix.wuyouzd.R;

public final class ItemCourseListBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView courseListDuration;

  @NonNull
  public final AppCompatTextView courseListPlayProgress;

  @NonNull
  public final AppCompatTextView courseListTitle;

  public ItemCourseListBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView courseListDuration,
      @NonNull AppCompatTextView courseListPlayProgress,
      @NonNull AppCompatTextView courseListTitle) {
    this.rootView = rootView;
    this.courseListDuration = courseListDuration;
    this.courseListPlayProgress = courseListPlayProgress;
    this.courseListTitle = courseListTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCourseListBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root's layout_* attributes yield no LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCourseListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false keeps the parent's LayoutParams on the root while leaving attachment to
    // the explicit addView below. A list adapter would normally pass its parent with
    // attachToParent false, because the list attaches item views itself.
    View root = inflater.inflate(R.layout.item_course_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCourseListBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run duration, then play progress, then title; id always holds the ID being tried, so
    // a break reports that view.
    missingId: {
      id = R.id.course_list_duration;
      AppCompatTextView courseListDuration = ViewBindings.findChildViewById(rootView, id);
      if (courseListDuration == null) {
        break missingId;
      }

      id = R.id.course_list_play_progress;
      AppCompatTextView courseListPlayProgress = ViewBindings.findChildViewById(rootView, id);
      if (courseListPlayProgress == null) {
        break missingId;
      }

      id = R.id.course_list_title;
      AppCompatTextView courseListTitle = ViewBindings.findChildViewById(rootView, id);
      if (courseListTitle == null) {
        break missingId;
      }

      // All three text views share one type, so their order here must match the constructor's
      // parameter order exactly; a mix-up would still compile.
      return new ItemCourseListBinding((ConstraintLayout) rootView, courseListDuration,
          courseListPlayProgress, courseListTitle);
    }
    // For example, a missing title view reports "com.brivelix.wuyouzd:id/course_list_title".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
