/*
 * Binds a layout that is inflated straight into a given parent, so the parent itself becomes the
 * binding's root. The one RecyclerView is found among that parent's descendants. inflate adds the
 * layout's views to parent and then calls bind on parent.
 */
package com.brivelix.community.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelix.community.impl.R;

public final class CommunityViewCommunityMediaUploadBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final RecyclerView recyclerView;

  private CommunityViewCommunityMediaUploadBinding(@NonNull View rootView,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * A parent is required here; null is rejected with a NullPointerException naming parent before
   * any inflation.
   */
  @NonNull
  public static CommunityViewCommunityMediaUploadBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate with a non-null root attaches the views to parent, so no separate
    // addView follows.
    inflater.inflate(R.layout.community_view_community_media_upload, parent);
    return bind(parent);
  }

  @NonNull
  public static CommunityViewCommunityMediaUploadBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }
      // rootView stays a plain View with no cast, so it can be whatever container the layout was
      // inflated into.
      return new CommunityViewCommunityMediaUploadBinding(rootView, recyclerView);
    }
    // Names the missing RecyclerView id in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
