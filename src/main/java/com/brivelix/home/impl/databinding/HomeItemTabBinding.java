/*
 * Binds the home_item_tab layout: a LinearLayout root holding a plain View under
 * home_tab_indicator and a TextView title. Both inflate overloads inflate the layout and pass the
 * root to bind. bind resolves the two children by id and throws a NullPointerException naming the
 * first one missing, so the public fields are never null.
 */
package com.brivelix.home.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelix.home.impl.R;

public final class HomeItemTabBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared as plain View, so any view class under this id binds without a cast failure.
   */
  @NonNull
  public final View homeTabIndicator;

  @NonNull
  public final TextView homeTabTitle;

  private HomeItemTabBinding(@NonNull LinearLayout rootView, @NonNull View homeTabIndicator,
      @NonNull TextView homeTabTitle) {
    this.rootView = rootView;
    this.homeTabIndicator = homeTabIndicator;
    this.homeTabTitle = homeTabTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeItemTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeItemTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; attaching is done separately below so that the
    // inflated view, not the parent, reaches bind.
    View root = inflater.inflate(R.layout.home_item_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeItemTabBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // home_tab_indicator is checked first, so if both children are absent the message names the
    // indicator.
    missingId: {
      id = R.id.home_tab_indicator;
      View homeTabIndicator = ViewBindings.findChildViewById(rootView, id);
      if (homeTabIndicator == null) {
        break missingId;
      }

      id = R.id.home_tab_title;
      TextView homeTabTitle = ViewBindings.findChildViewById(rootView, id);
      if (homeTabTitle == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after both children were found, so a wrong root type
      // fails here with ClassCastException.
      return new HomeItemTabBinding((LinearLayout) rootView, homeTabIndicator, homeTabTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
