/*
 * Wraps the item_search_history_keyword layout, whose root is itself a ShapeTextView, so there are
 * no children to look up and bind cannot report a missing id.
 */
package com.brivelix.wuyouzd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brivelix.wuyouzd.R;
import com.hjq.shape.view.ShapeTextView;

public final class ItemSearchHistoryKeywordBinding implements ViewBinding {
  @NonNull
  public final ShapeTextView rootView;

  @NonNull
  public final ShapeTextView text;

  public ItemSearchHistoryKeywordBinding(@NonNull ShapeTextView rootView,
      @NonNull ShapeTextView text) {
    this.rootView = rootView;
    this.text = text;
  }

  @Override
  @NonNull
  public ShapeTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSearchHistoryKeywordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSearchHistoryKeywordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_search_history_keyword, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSearchHistoryKeywordBinding bind(@NonNull View rootView) {
    // Without this check a null root would pass both casts, since casting null succeeds, and the
    // holder would store null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // text and rootView are the same view; the cast throws ClassCastException if the inflated root
    // is not a ShapeTextView.
    ShapeTextView text = (ShapeTextView) rootView;

    return new ItemSearchHistoryKeywordBinding((ShapeTextView) rootView, text);
  }
}
