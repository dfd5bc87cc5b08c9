/*
 * Binds the item_elderly_university layout, a ConstraintLayout root, to an image view, a
 * ShapeTextView and two AppCompatTextViews. Both inflate overloads feed into bind. bind checks the
 * four IDs in order and stops at the first missing one. Fields are final and non-null once
 * construction succeeds.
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
import com.hjq.shape.view.ShapeTextView;

public final class ItemElderlyUniversityBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView convert;

  @NonNull
  public final ShapeTextView episodesNumber;

  @NonNull
  public final AppCompatTextView title;

  @NonNull
  public final AppCompatTextView viewCount;

  public ItemElderlyUniversityBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView convert, @NonNull ShapeTextView episodesNumber,
      @NonNull AppCompatTextView title, @NonNull AppCompatTextView viewCount) {
    this.rootView = rootView;
    this.convert = convert;
    this.episodesNumber = episodesNumber;
    this.title = title;
    this.viewCount = viewCount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemElderlyUniversityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemElderlyUniversityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies LayoutParams during inflation but the root is attached only through
    // addView, so parent must be non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.item_elderly_university, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemElderlyUniversityBinding bind(@NonNull View rootView) {
    int id;
    // Order is convert, episodes_number, title, view_count; if, for example, title is absent, the
    // block breaks with id set to title and view_count is never searched.
    missingId: {
      id = R.id.convert;
      AppCompatImageView convert = ViewBindings.findChildViewById(rootView, id);
      if (convert == null) {
        break missingId;
      }

      id = R.id.episodes_number;
      ShapeTextView episodesNumber = ViewBindings.findChildViewById(rootView, id);
      if (episodesNumber == null) {
        break missingId;
      }

      id = R.id.title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.view_count;
      AppCompatTextView viewCount = ViewBindings.findChildViewById(rootView, id);
      if (viewCount == null) {
        break missingId;
      }

      // title and viewCount are both AppCompatTextView, so their positions in this call must
      // follow the constructor's parameter order.
      return new ItemElderlyUniversityBinding((ConstraintLayout) rootView, convert, episodesNumber,
          title, viewCount);
    }
    // Runs only after a break, so id is never left at a stale value from a successful lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
