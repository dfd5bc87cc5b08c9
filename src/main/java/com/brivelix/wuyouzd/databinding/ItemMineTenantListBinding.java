/*
 * Gives typed access to the ten child views of the item_mine_tenant_list layout plus its
 * ConstraintLayout root. Both inflate overloads end in bind, which can also take a view inflated
 * elsewhere. bind looks up the children by id in a fixed order and throws, naming the first one it
 * cannot find; otherwise it passes them all to the constructor, after which the final fields never
 * change.
 */
package com.brivelix.wuyouzd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelix.wuyouzd.R;
import com.hjq.shape.view.ShapeTextView;

public final class ItemMineTenantListBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView coverImg;

  @NonNull
  public final ShapeTextView currentStatus;

  @NonNull
  public final TextView nickname;

  @NonNull
  public final TextView storeId;

  @NonNull
  public final ImageView storeIdCopy;

  @NonNull
  public final TextView storeRole;

  @NonNull
  public final TextView tenantName;

  @NonNull
  public final TextView userId;

  @NonNull
  public final ImageView userIdCopy;

  @NonNull
  public final TextView vipType;

  /**
   * Only stores the views it is given; bind is what finds them under one root before it calls
   * this.
   */
  public ItemMineTenantListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView coverImg, @NonNull ShapeTextView currentStatus,
      @NonNull TextView nickname, @NonNull TextView storeId, @NonNull ImageView storeIdCopy,
      @NonNull TextView storeRole, @NonNull TextView tenantName, @NonNull TextView userId,
      @NonNull ImageView userIdCopy, @NonNull TextView vipType) {
    this.rootView = rootView;
    this.coverImg = coverImg;
    this.currentStatus = currentStatus;
    this.nickname = nickname;
    this.storeId = storeId;
    this.storeIdCopy = storeIdCopy;
    this.storeRole = storeRole;
    this.tenantName = tenantName;
    this.userId = userId;
    this.userIdCopy = userIdCopy;
    this.vipType = vipType;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMineTenantListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMineTenantListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is always false here. Passing parent still lets LayoutInflater build layout
    // parameters for the root, while the addView below does any attaching, so bind always gets the
    // layout's own root and never the parent.
    View root = inflater.inflate(R.layout.item_mine_tenant_list, parent, false);
    // With attachToParent true, parent must not be null, as addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMineTenantListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step sets id before searching, so a break leaves id holding the id that was not found.
    // If cover_img is found but current_status is not, id is R.id.current_status and the last
    // eight ids are never searched.
    missingId: {
      id = R.id.cover_img;
      // findChildViewById searches the views under rootView and yields null when none has this id.
      ImageView coverImg = ViewBindings.findChildViewById(rootView, id);
      if (coverImg == null) {
        break missingId;
      }

      id = R.id.current_status;
      ShapeTextView currentStatus = ViewBindings.findChildViewById(rootView, id);
      if (currentStatus == null) {
        break missingId;
      }

      id = R.id.nickname;
      TextView nickname = ViewBindings.findChildViewById(rootView, id);
      if (nickname == null) {
        break missingId;
      }

      id = R.id.store_id;
      TextView storeId = ViewBindings.findChildViewById(rootView, id);
      if (storeId == null) {
        break missingId;
      }

      id = R.id.store_id_copy;
      ImageView storeIdCopy = ViewBindings.findChildViewById(rootView, id);
      if (storeIdCopy == null) {
        break missingId;
      }

      id = R.id.store_role;
      TextView storeRole = ViewBindings.findChildViewById(rootView, id);
      if (storeRole == null) {
        break missingId;
      }

      id = R.id.tenant_name;
      TextView tenantName = ViewBindings.findChildViewById(rootView, id);
      if (tenantName == null) {
        break missingId;
      }

      id = R.id.user_id;
      TextView userId = ViewBindings.findChildViewById(rootView, id);
      if (userId == null) {
        break missingId;
      }

      id = R.id.user_id_copy;
      ImageView userIdCopy = ViewBindings.findChildViewById(rootView, id);
      if (userIdCopy == null) {
        break missingId;
      }

      id = R.id.vip_type;
      TextView vipType = ViewBindings.findChildViewById(rootView, id);
      if (vipType == null) {
        break missingId;
      }

      // Reached only once all ten lookups succeed; the cast throws ClassCastException if the bound
      // root is not a ConstraintLayout.
      return new ItemMineTenantListBinding((ConstraintLayout) rootView, coverImg, currentStatus,
          nickname, storeId, storeIdCopy, storeRole, tenantName, userId, userIdCopy, vipType);
    }
    // Converts the numeric id into its resource name so the message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
