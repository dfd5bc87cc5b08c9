/*
 * Inflates fragment_life or wraps an inflated copy, resolving its LinearLayout root and five
 * views: a Banner, a SmartRefreshLayout, a search TextView and two RecyclerViews told apart only
 * by their ids, channel and rv_list. bind does the lookups for both inflate overloads and throws
 * on the first absent id.
 */
package com.brivelix.wuyouzd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.brivelix.wuyouzd.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;

public final class FragmentLifeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Banner banner;

  @NonNull
  public final RecyclerView channel;

  @NonNull
  public final SmartRefreshLayout lifeRefresh;

  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final TextView search;

  private FragmentLifeBinding(@NonNull LinearLayout rootView, @NonNull Banner banner, @NonNull RecyclerView channel, @NonNull SmartRefreshLayout lifeRefresh, @NonNull RecyclerView rvList, @NonNull TextView search) {
    this.rootView = rootView;
    this.banner = banner;
    this.channel = channel;
    this.lifeRefresh = lifeRefresh;
    this.rvList = rvList;
    this.search = search;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLifeBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation; the root gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLifeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach, so it returns this root for bind; with attachToParent true the
    // root is then added to parent, which must be non-null.
    View root = inflater.inflate(R.layout.fragment_life, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLifeBinding bind(@NonNull View rootView) {
    int id;
    // Order banner, channel, life_refresh, rv_list, search; id is set before each search so the
    // break reports the first missing one.
    missingId: {
      id = R.id.banner;
      Banner banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.channel;
      RecyclerView channel = ViewBindings.findChildViewById(rootView, id);
      if (channel == null) {
        break missingId;
      }

      id = R.id.life_refresh;
      SmartRefreshLayout lifeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (lifeRefresh == null) {
        break missingId;
      }

      id = R.id.rv_list;
      // Each lookup assigns its result to the declared class, so a view with this id that is not a
      // RecyclerView throws ClassCastException rather than reaching the missing-id path.
      RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      id = R.id.search;
      TextView search = ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }

      // The root cast requires a LinearLayout.
      return new FragmentLifeBinding((LinearLayout) rootView, banner, channel, lifeRefresh, rvList, search);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
