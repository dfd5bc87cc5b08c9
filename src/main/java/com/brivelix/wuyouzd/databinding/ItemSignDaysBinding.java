/*
 * Gives typed access to the item_sign_days layout, a LinearLayoutCompat root with two text views
 * and one ShapeImageView. inflate creates the view tree and defers to bind, which looks up
 * date_text, days_points and days_status in that order. The first one absent stops the search and
 * is reported by name in a NullPointerException; otherwise all three go to the constructor.
 */
package com.brivelix.wuyouzd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelix.wuyouzd.R;
import com.hjq.shape.view.ShapeImageView;

public final class ItemSignDaysBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatTextView dateText;

  @NonNull
  public final AppCompatTextView daysPoints;

  @NonNull
  public final ShapeImageView daysStatus;

  public ItemSignDaysBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatTextView dateText, @NonNull AppCompatTextView daysPoints,
      @NonNull ShapeImageView daysStatus) {
    this.rootView = rootView;
    this.dateText = dateText;
    this.daysPoints = daysPoints;
    this.daysStatus = daysStatus;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSignDaysBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSignDaysBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the layout's root rather than parent; any attaching
    // is done by the addView below.
    View root = inflater.inflate(R.layout.item_sign_days, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSignDaysBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is reassigned before each search, which is how the code after this block knows which view
    // was missing; a tree lacking only days_points leaves id as R.id.days_points.
    missingId: {
      id = R.id.date_text;
      AppCompatTextView dateText = ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = R.id.days_points;
      AppCompatTextView daysPoints = ViewBindings.findChildViewById(rootView, id);
      if (daysPoints == null) {
        break missingId;
      }

      id = R.id.days_status;
      ShapeImageView daysStatus = ViewBindings.findChildViewById(rootView, id);
      if (daysStatus == null) {
        break missingId;
      }

      // All three views were found; the cast needs the root to be a LinearLayoutCompat.
      return new ItemSignDaysBinding((LinearLayoutCompat) rootView, dateText, daysPoints,
          daysStatus);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
