/*
 * Binds the home_mall_fragment layout: a LinearLayout root with a LinearLayout under
 * home_mall_categories, a HorizontalScrollView, a RecyclerView for products and a
 * KitRefreshLoadLayout. inflate creates the view tree detached from any parent, attaches it on
 * request and passes the root to bind. bind looks up the four children in order and constructs the
 * binding only when all exist. Otherwise it throws a NullPointerException naming the first missing
 * id.
 */
package com.brivelix.home.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelix.home.impl.R;
import com.brivelix.kit.view.refresh.KitRefreshLoadLayout;

public final class HomeMallFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This class only holds the reference to the LinearLayout under home_mall_categories; whatever
   * is added to it is up to callers.
   */
  @NonNull
  public final LinearLayout homeMallCategories;

  @NonNull
  public final HorizontalScrollView homeMallCategoryScroll;

  @NonNull
  public final RecyclerView homeMallProducts;

  @NonNull
  public final KitRefreshLoadLayout homeMallRefresh;

  private HomeMallFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout homeMallCategories,
      @NonNull HorizontalScrollView homeMallCategoryScroll,
      @NonNull RecyclerView homeMallProducts, @NonNull KitRefreshLoadLayout homeMallRefresh) {
    this.rootView = rootView;
    this.homeMallCategories = homeMallCategories;
    this.homeMallCategoryScroll = homeMallCategoryScroll;
    this.homeMallProducts = homeMallProducts;
    this.homeMallRefresh = homeMallRefresh;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeMallFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the returned root has no layout params
    // from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeMallFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing true would make inflate return parent instead of the new root, which bind could not
    // use; attaching is done by addView below instead, and a null parent with attachToParent true
    // throws there.
    View root = inflater.inflate(R.layout.home_mall_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeMallFragmentBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // Lookups run from home_mall_categories to home_mall_refresh, so if the scroll view and the
    // refresh layout are both missing, the error names home_mall_category_scroll.
    missingId: {
      id = R.id.home_mall_categories;
      LinearLayout homeMallCategories = ViewBindings.findChildViewById(rootView, id);
      if (homeMallCategories == null) {
        break missingId;
      }

      id = R.id.home_mall_category_scroll;
      HorizontalScrollView homeMallCategoryScroll = ViewBindings.findChildViewById(rootView, id);
      if (homeMallCategoryScroll == null) {
        break missingId;
      }

      id = R.id.home_mall_products;
      RecyclerView homeMallProducts = ViewBindings.findChildViewById(rootView, id);
      if (homeMallProducts == null) {
        break missingId;
      }

      id = R.id.home_mall_refresh;
      KitRefreshLoadLayout homeMallRefresh = ViewBindings.findChildViewById(rootView, id);
      if (homeMallRefresh == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all four children were found; a root of
      // another class throws ClassCastException here.
      return new HomeMallFragmentBinding((LinearLayout) rootView, homeMallCategories,
          homeMallCategoryScroll, homeMallProducts, homeMallRefresh);
    }
    // The id left by the last break is turned into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
