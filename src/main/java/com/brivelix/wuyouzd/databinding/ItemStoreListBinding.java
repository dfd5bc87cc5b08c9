/*
 * Gives typed access to the item_store_list layout: a ConstraintLayout root, a ShapeTextView named
 * choose and the text views storeDistance, storeName and storeOwner. inflate inflates and then
 * calls bind, which finds the four children in that order. On the first missing one it throws a
 * NullPointerException carrying the id's resource name; otherwise it returns a holder whose fields
 * are all non-null.
 */
package com.brivelix.wuyouzd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelix.wuyouzd.R;
import com.hjq.shape.view.ShapeTextView;

public final class ItemStoreListBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ShapeTextView choose;

  @NonNull
  public final TextView storeDistance;

  @NonNull
  public final TextView storeName;

  @NonNull
  public final TextView storeOwner;

  public ItemStoreListBinding(@NonNull ConstraintLayout rootView, @NonNull ShapeTextView choose,
      @NonNull TextView storeDistance, @NonNull TextView storeName, @NonNull TextView storeOwner) {
    this.rootView = rootView;
    this.choose = choose;
    this.storeDistance = storeDistance;
    this.storeName = storeName;
    this.storeOwner = storeOwner;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemStoreListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemStoreListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only for layout parameters; attachToRoot stays false so the returned view
    // is the layout root, which bind needs.
    View root = inflater.inflate(R.layout.item_store_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemStoreListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // With every child present the block runs to the return; for a tree lacking store_name, the
    // break leaves id as R.id.store_name and store_owner is not searched.
    missingId: {
      id = R.id.choose;
      ShapeTextView choose = ViewBindings.findChildViewById(rootView, id);
      if (choose == null) {
        break missingId;
      }

      id = R.id.store_distance;
      TextView storeDistance = ViewBindings.findChildViewById(rootView, id);
      if (storeDistance == null) {
        break missingId;
      }

      id = R.id.store_name;
      TextView storeName = ViewBindings.findChildViewById(rootView, id);
      if (storeName == null) {
        break missingId;
      }

      id = R.id.store_owner;
      TextView storeOwner = ViewBindings.findChildViewById(rootView, id);
      if (storeOwner == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new ItemStoreListBinding((ConstraintLayout) rootView, choose, storeDistance,
          storeName, storeOwner);
    }
    // The message is built from the id left by the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
