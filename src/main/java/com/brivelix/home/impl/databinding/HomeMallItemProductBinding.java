/*
 * Binds the home_mall_item_product layout: a LinearLayout root with an ImageView cover and
 * TextViews for price and title. Both inflate overloads inflate the layout and delegate to bind.
 * bind looks up the three children in the order cover, price, title and builds an instance only
 * when all are present. If any is missing it throws a NullPointerException whose message carries
 * the resource name of the first missing id.
 */
package com.brivelix.home.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelix.home.impl.R;

public final class HomeMallItemProductBinding implements ViewBinding {
  /**
   * Returned by getRoot; typed LinearLayout because bind casts the root to that class.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView homeMallProductCover;

  @NonNull
  public final TextView homeMallProductPrice;

  @NonNull
  public final TextView homeMallProductTitle;

  private HomeMallItemProductBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView homeMallProductCover, @NonNull TextView homeMallProductPrice,
      @NonNull TextView homeMallProductTitle) {
    this.rootView = rootView;
    this.homeMallProductCover = homeMallProductCover;
    this.homeMallProductPrice = homeMallProductPrice;
    this.homeMallProductTitle = homeMallProductTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeMallItemProductBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeMallItemProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps the return value the new item view; when attachToParent is
    // true the view is added to parent afterwards, so parent must then be non-null.
    View root = inflater.inflate(R.layout.home_mall_item_product, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeMallItemProductBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // Example: a layout lacking both home_mall_product_price and home_mall_product_title stops at
    // the price lookup, so only the price id appears in the message.
    missingId: {
      id = R.id.home_mall_product_cover;
      ImageView homeMallProductCover = ViewBindings.findChildViewById(rootView, id);
      if (homeMallProductCover == null) {
        break missingId;
      }

      id = R.id.home_mall_product_price;
      TextView homeMallProductPrice = ViewBindings.findChildViewById(rootView, id);
      if (homeMallProductPrice == null) {
        break missingId;
      }

      id = R.id.home_mall_product_title;
      TextView homeMallProductTitle = ViewBindings.findChildViewById(rootView, id);
      if (homeMallProductTitle == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order; the price and title are both
      // TextViews, so swapping them would still compile but bind each to the other's field.
      return new HomeMallItemProductBinding((LinearLayout) rootView, homeMallProductCover,
          homeMallProductPrice, homeMallProductTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
