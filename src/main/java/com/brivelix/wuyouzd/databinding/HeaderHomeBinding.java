/*
 * Binds the header_home layout, a ConstraintLayout root, to six typed child views: a shape layout,
 * a Banner, an image, a ScrollingTextView, a RecyclerView and a ShapeTextView. Inflation always
 * ends in bind. bind resolves each child by ID in a fixed order and stops at the first one that is
 * absent. The constructor receives the views bind found and stores them in final fields, so
 * callers can use every field without null checks.
 */
package com.brivelix.wuyouzd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelix.wuyouzd.R;
import com.brivelix.wuyouzd.widget.ScrollingTextView;
import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.view.ShapeTextView;
import com.youth.banner.Banner;

public final class HeaderHomeBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ShapeLinearLayout awaitPickUpLayout;

  @NonNull
  public final Banner banner;

  @NonNull
  public final ImageView background;

  @NonNull
  public final ScrollingTextView noticeView;

  @NonNull
  public final RecyclerView tenantList;

  @NonNull
  public final ShapeTextView themeText;

  public HeaderHomeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeLinearLayout awaitPickUpLayout, @NonNull Banner banner,
      @NonNull ImageView background, @NonNull ScrollingTextView noticeView,
      @NonNull RecyclerView tenantList, @NonNull ShapeTextView themeText) {
    this.rootView = rootView;
    this.awaitPickUpLayout = awaitPickUpLayout;
    this.banner = banner;
    this.background = background;
    this.noticeView = noticeView;
    this.tenantList = tenantList;
    this.themeText = themeText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeaderHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HeaderHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached so it still gets the parent's LayoutParams, then added with
    // addView when requested; a null parent with attachToParent true fails at that call.
    View root = inflater.inflate(R.layout.header_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeaderHomeBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup overwrites id before searching. A null result breaks straight to the throw, so
    // only the first missing view is reported, even when several are absent.
    missingId: {
      id = R.id.await_pick_up_layout;
      ShapeLinearLayout awaitPickUpLayout = ViewBindings.findChildViewById(rootView, id);
      if (awaitPickUpLayout == null) {
        break missingId;
      }

      id = R.id.banner;
      Banner banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      // The background field is filled from the view with ID bg, so the field name and the layout
      // ID differ; a lookup by field name would not find it.
      id = R.id.bg;
      ImageView background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.notice_view;
      ScrollingTextView noticeView = ViewBindings.findChildViewById(rootView, id);
      if (noticeView == null) {
        break missingId;
      }

      id = R.id.tenant_list;
      RecyclerView tenantList = ViewBindings.findChildViewById(rootView, id);
      if (tenantList == null) {
        break missingId;
      }

      // The themeText field comes from the view with ID thm.
      id = R.id.thm;
      ShapeTextView themeText = ViewBindings.findChildViewById(rootView, id);
      if (themeText == null) {
        break missingId;
      }

      // The arguments follow the constructor's parameter order, which matches the lookup order
      // above; swapping two views of the same type would compile but bind the wrong widgets.
      return new HeaderHomeBinding((ConstraintLayout) rootView, awaitPickUpLayout, banner,
          background, noticeView, tenantList, themeText);
    }
    // getResourceName turns the failing integer ID back into its package-qualified name so the
    // message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
