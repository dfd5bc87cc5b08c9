/*
 * Binds the item_home_good layout, a ShapeConstraintLayout root, to thirteen typed child views
 * covering price, description, countdown, count progress, an image list and a buy button. Both
 * inflate overloads end in bind. bind resolves the children one ID at a time and builds the
 * binding only when every lookup succeeds. A single missing view aborts the whole bind with a
 * NullPointerException, so a layout edit that drops or renames any of these IDs breaks every
 * caller. The constructor stores each view in a final field.
 */
package com.brivelix.wuyouzd.databinding;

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

import com.brivelix.wuyouzd.R;
import com.brivelix.wuyouzd.ui.view.MultiArrowProgressBar;
import com.hjq.shape.layout.ShapeConstraintLayout;
import com.hjq.shape.view.ShapeTextView;
import com.meldatra.libbase.view.widget.NoTouchRecyclerView;

public final class ItemHomeGoodBinding implements ViewBinding {
  @NonNull
  public final ShapeConstraintLayout rootView;

  @NonNull
  public final ShapeTextView buyNow;

  @NonNull
  public final LinearLayout countLayout;

  @NonNull
  public final TextView countPercent;

  @NonNull
  public final MultiArrowProgressBar countProgress;

  @NonNull
  public final TextView countRemain;

  @NonNull
  public final ShapeTextView countdown;

  @NonNull
  public final TextView desc;

  @NonNull
  public final ImageView flashEnd;

  @NonNull
  public final View flashSpaceView;

  @NonNull
  public final NoTouchRecyclerView imgList;

  @NonNull
  public final TextView price;

  @NonNull
  public final TextView priceOriginal;

  @NonNull
  public final TextView title;

  public ItemHomeGoodBinding(@NonNull ShapeConstraintLayout rootView,
      @NonNull ShapeTextView buyNow, @NonNull LinearLayout countLayout,
      @NonNull TextView countPercent, @NonNull MultiArrowProgressBar countProgress,
      @NonNull TextView countRemain, @NonNull ShapeTextView countdown, @NonNull TextView desc,
      @NonNull ImageView flashEnd, @NonNull View flashSpaceView,
      @NonNull NoTouchRecyclerView imgList, @NonNull TextView price,
      @NonNull TextView priceOriginal, @NonNull TextView title) {
    this.rootView = rootView;
    this.buyNow = buyNow;
    this.countLayout = countLayout;
    this.countPercent = countPercent;
    this.countProgress = countProgress;
    this.countRemain = countRemain;
    this.countdown = countdown;
    this.desc = desc;
    this.flashEnd = flashEnd;
    this.flashSpaceView = flashSpaceView;
    this.imgList = imgList;
    this.price = price;
    this.priceOriginal = priceOriginal;
    this.title = title;
  }

  @Override
  @NonNull
  public ShapeConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHomeGoodBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_* attributes are not converted into LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHomeGoodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated against parent without attaching, so it gets proper LayoutParams; the
    // manual addView then requires a non-null parent.
    View root = inflater.inflate(R.layout.item_home_good, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHomeGoodBinding bind(@NonNull View rootView) {
    int id;
    // The lookups follow the field order, buy_now first and title last. id is reassigned before
    // each search, so the first null result breaks out with that ID ready for the error message.
    missingId: {
      id = R.id.buy_now;
      ShapeTextView buyNow = ViewBindings.findChildViewById(rootView, id);
      if (buyNow == null) {
        break missingId;
      }

      id = R.id.count_layout;
      LinearLayout countLayout = ViewBindings.findChildViewById(rootView, id);
      if (countLayout == null) {
        break missingId;
      }

      id = R.id.count_percent;
      // The field types must match the layout's widget types: a view found under an ID but of
      // another class fails at the assignment with ClassCastException, not with the missing-view
      // exception.
      TextView countPercent = ViewBindings.findChildViewById(rootView, id);
      if (countPercent == null) {
        break missingId;
      }

      id = R.id.count_progress;
      MultiArrowProgressBar countProgress = ViewBindings.findChildViewById(rootView, id);
      if (countProgress == null) {
        break missingId;
      }

      id = R.id.count_remain;
      TextView countRemain = ViewBindings.findChildViewById(rootView, id);
      if (countRemain == null) {
        break missingId;
      }

      id = R.id.countdown;
      ShapeTextView countdown = ViewBindings.findChildViewById(rootView, id);
      if (countdown == null) {
        break missingId;
      }

      id = R.id.desc;
      TextView desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      id = R.id.flash_end;
      ImageView flashEnd = ViewBindings.findChildViewById(rootView, id);
      if (flashEnd == null) {
        break missingId;
      }

      id = R.id.flash_space_view;
      // flashSpaceView is typed as plain View, so any widget carrying this ID satisfies the
      // lookup.
      View flashSpaceView = ViewBindings.findChildViewById(rootView, id);
      if (flashSpaceView == null) {
        break missingId;
      }

      id = R.id.img_list;
      // The image list is found under img_list as a NoTouchRecyclerView, and the declared type
      // must match the layout's widget class.
      NoTouchRecyclerView imgList = ViewBindings.findChildViewById(rootView, id);
      if (imgList == null) {
        break missingId;
      }

      id = R.id.price;
      TextView price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      id = R.id.price_original;
      TextView priceOriginal = ViewBindings.findChildViewById(rootView, id);
      if (priceOriginal == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Several arguments share the TextView type: countPercent, countRemain, desc, price,
      // priceOriginal and title. Their order must match the constructor's parameter order, since a
      // swap compiles and silently binds the wrong text.
      return new ItemHomeGoodBinding((ShapeConstraintLayout) rootView, buyNow, countLayout,
          countPercent, countProgress, countRemain, countdown, desc, flashEnd, flashSpaceView,
          imgList, price, priceOriginal, title);
    }
    // Callers get a NullPointerException with a message such as "Missing required view with ID:
    // com.brivelix.wuyouzd:id/buy_now".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
