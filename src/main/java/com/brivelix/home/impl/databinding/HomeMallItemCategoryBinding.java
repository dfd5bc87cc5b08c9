/*
 * Binds the home_mall_item_category layout, a FrameLayout root with one TextView label. inflate
 * inflates the layout and passes its root to bind. bind looks up the label by id and either wraps
 * root and label in a new instance or throws a NullPointerException naming the id.
 */
package com.brivelix.home.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelix.home.impl.R;

public final class HomeMallItemCategoryBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView homeMallCategoryLabel;

  private HomeMallItemCategoryBinding(@NonNull FrameLayout rootView,
      @NonNull TextView homeMallCategoryLabel) {
    this.rootView = rootView;
    this.homeMallCategoryLabel = homeMallCategoryLabel;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeMallItemCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root gets no layout params from a container until it is added
    // somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeMallItemCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.home_mall_item_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeMallItemCategoryBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // With a single lookup, the only id the error can name is home_mall_category_label.
    missingId: {
      id = R.id.home_mall_category_label;
      TextView homeMallCategoryLabel = ViewBindings.findChildViewById(rootView, id);
      if (homeMallCategoryLabel == null) {
        break missingId;
      }

      // The root is cast to FrameLayout, so binding a view of another class throws
      // ClassCastException here even though the label was found.
      return new HomeMallItemCategoryBinding((FrameLayout) rootView, homeMallCategoryLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
