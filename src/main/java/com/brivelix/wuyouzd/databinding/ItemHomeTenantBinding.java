/*
 * Holds typed references to the logo image, the name text and the selection image of the
 * item_home_tenant layout, whose root is a LinearLayout. Both inflate overloads build the layout
 * and pass it to bind. bind looks up each child by ID in a fixed order and builds the holder only
 * when all three are found. Otherwise it throws a NullPointerException naming the resource of the
 * first ID that was missing.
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

public final class ItemHomeTenantBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final TextView tenantName;

  @NonNull
  public final ImageView selected;

  private ItemHomeTenantBinding(@NonNull LinearLayout rootView, @NonNull ImageView logo, @NonNull TextView tenantName, @NonNull ImageView selected) {
    this.rootView = rootView;
    this.logo = logo;
    this.tenantName = tenantName;
    this.selected = selected;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHomeTenantBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHomeTenantBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false still lets a non-null parent supply the layout params,
    // while the adding happens just below. If attachToParent is true with a null parent, addView
    // fails.
    View root = inflater.inflate(R.layout.item_home_tenant, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHomeTenantBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block is left at the first lookup that fails. id still holds that view's ID for
    // the error message.
    missingId: {
      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.name;
      TextView tenantName = ViewBindings.findChildViewById(rootView, id);
      if (tenantName == null) {
        break missingId;
      }

      id = R.id.selected;
      ImageView selected = ViewBindings.findChildViewById(rootView, id);
      if (selected == null) {
        break missingId;
      }

      // The cast needs the layout's root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new ItemHomeTenantBinding((LinearLayout) rootView, logo, tenantName, selected);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
