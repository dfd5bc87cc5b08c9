/*
 * Gives typed access to the item_sign_task layout: a ConstraintLayout root holding the text views
 * complete, taskPoints and taskTitle and the image view taskIcon. inflate builds the tree and
 * passes its root to bind, which searches the four ids in the order complete, task_icon,
 * task_points, task_title. It builds the holder when all exist and otherwise throws naming the
 * first absent one.
 */
package com.brivelix.wuyouzd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelix.wuyouzd.R;

public final class ItemSignTaskBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView complete;

  @NonNull
  public final AppCompatImageView taskIcon;

  @NonNull
  public final AppCompatTextView taskPoints;

  @NonNull
  public final AppCompatTextView taskTitle;

  public ItemSignTaskBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView complete, @NonNull AppCompatImageView taskIcon,
      @NonNull AppCompatTextView taskPoints, @NonNull AppCompatTextView taskTitle) {
    this.rootView = rootView;
    this.complete = complete;
    this.taskIcon = taskIcon;
    this.taskPoints = taskPoints;
    this.taskTitle = taskTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSignTaskBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to the three-argument overload with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSignTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_sign_task, parent, false);
    // Only a true attachToParent adds the root, and then parent must be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSignTaskBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Breaking out keeps id at the failed lookup; a tree missing both task_icon and task_title
    // reports only task_icon, because the search stops there.
    missingId: {
      id = R.id.complete;
      AppCompatTextView complete = ViewBindings.findChildViewById(rootView, id);
      if (complete == null) {
        break missingId;
      }

      id = R.id.task_icon;
      AppCompatImageView taskIcon = ViewBindings.findChildViewById(rootView, id);
      if (taskIcon == null) {
        break missingId;
      }

      id = R.id.task_points;
      AppCompatTextView taskPoints = ViewBindings.findChildViewById(rootView, id);
      if (taskPoints == null) {
        break missingId;
      }

      id = R.id.task_title;
      AppCompatTextView taskTitle = ViewBindings.findChildViewById(rootView, id);
      if (taskTitle == null) {
        break missingId;
      }

      return new ItemSignTaskBinding((ConstraintLayout) rootView, complete, taskIcon, taskPoints,
          taskTitle);
    }
    // Resolves the missing id to its resource name and throws with it, so bind never returns a
    // holder with a null field.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
