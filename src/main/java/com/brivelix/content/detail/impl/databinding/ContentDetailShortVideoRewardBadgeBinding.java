/*
 * Binds the four children of the reward badge layout, an ImageView, two TextViews and a plain
 * View, for a ViewGroup that inflates that layout directly into itself. inflate adds the children
 * to parent and bind looks them up below parent, so the binding's root is parent, not a view from
 * the layout.
 */
package com.brivelix.content.detail.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelix.content.detail.impl.R;

public final class ContentDetailShortVideoRewardBadgeBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView ivShortVideoRewardRing;

  @NonNull
  public final TextView tvShortVideoRewardAmount;

  @NonNull
  public final TextView tvShortVideoRewardWallet;

  @NonNull
  public final View viewShortVideoRewardFill;

  private ContentDetailShortVideoRewardBadgeBinding(@NonNull View rootView,
      @NonNull ImageView ivShortVideoRewardRing, @NonNull TextView tvShortVideoRewardAmount,
      @NonNull TextView tvShortVideoRewardWallet, @NonNull View viewShortVideoRewardFill) {
    this.rootView = rootView;
    this.ivShortVideoRewardRing = ivShortVideoRewardRing;
    this.tvShortVideoRewardAmount = tvShortVideoRewardAmount;
    this.tvShortVideoRewardWallet = tvShortVideoRewardWallet;
    this.viewShortVideoRewardFill = viewShortVideoRewardFill;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Only a parent-taking form exists, because the layout's views are always attached to that
   * parent.
   */
  @NonNull
  public static ContentDetailShortVideoRewardBadgeBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Makes a null parent fail at once with the message parent, since the @NonNull annotation does
    // not stop a null being passed at run time.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null parent this two-argument inflate attaches the views and returns parent, so
    // its result is not needed.
    inflater.inflate(R.layout.content_detail_short_video_reward_badge, parent);
    // Binding against parent makes getRoot return the very ViewGroup passed in.
    return bind(parent);
  }

  /**
   * rootView is stored without a cast, so any view whose descendants carry the four ids can serve
   * as root.
   */
  @NonNull
  public static ContentDetailShortVideoRewardBadgeBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.iv_short_video_reward_ring;
      ImageView ivShortVideoRewardRing = ViewBindings.findChildViewById(rootView, id);
      if (ivShortVideoRewardRing == null) {
        break missingId;
      }

      id = R.id.tv_short_video_reward_amount;
      TextView tvShortVideoRewardAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvShortVideoRewardAmount == null) {
        break missingId;
      }

      id = R.id.tv_short_video_reward_wallet;
      TextView tvShortVideoRewardWallet = ViewBindings.findChildViewById(rootView, id);
      if (tvShortVideoRewardWallet == null) {
        break missingId;
      }

      id = R.id.view_short_video_reward_fill;
      View viewShortVideoRewardFill = ViewBindings.findChildViewById(rootView, id);
      if (viewShortVideoRewardFill == null) {
        break missingId;
      }

      return new ContentDetailShortVideoRewardBadgeBinding(rootView, ivShortVideoRewardRing,
          tvShortVideoRewardAmount, tvShortVideoRewardWallet, viewShortVideoRewardFill);
    }
    // Reached only by a break, with id naming the first child not found in the order ring, amount,
    // wallet, fill.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
