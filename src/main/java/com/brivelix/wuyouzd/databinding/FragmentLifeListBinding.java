/*
 * Binds the fragment_life_list layout, whose root is a FrameLayout, to typed references for its
 * SmartRefreshLayout and RecyclerView. Both inflate overloads end in bind. bind looks up each
 * required child by ID and either returns a fully populated binding or throws. Every field is
 * final and set once in the constructor, so one binding always refers to the views of a single
 * inflated tree.
 */
package com.brivelix.wuyouzd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelix.wuyouzd.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class FragmentLifeListBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final SmartRefreshLayout refresh;

  @NonNull
  public final RecyclerView rvList;

  public FragmentLifeListBinding(@NonNull FrameLayout rootView,
      @NonNull SmartRefreshLayout refresh, @NonNull RecyclerView rvList) {
    this.rootView = rootView;
    this.refresh = refresh;
    this.rvList = rvList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLifeListBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build LayoutParams from, so the root's
    // layout_* attributes are not applied until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLifeListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent but false lets the root receive the parent's LayoutParams without being
    // attached; it is then added by hand. When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_life_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLifeListBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block is the success path: any lookup that returns null breaks out. id then
    // still holds that lookup's ID, so the exception names the first missing view, checked in
    // order refresh, then rv_list.
    missingId: {
      id = R.id.refresh;
      SmartRefreshLayout refresh = ViewBindings.findChildViewById(rootView, id);
      if (refresh == null) {
        break missingId;
      }

      id = R.id.rv_list;
      RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      return new FragmentLifeListBinding((FrameLayout) rootView, refresh, rvList);
    }
    // Resource names look like "com.brivelix.wuyouzd:id/rv_list".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
