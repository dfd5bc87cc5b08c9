/*
 * Holds direct references to the views of one comment row: divider, avatar, content, nickname and
 * time. The usual path is inflate, which creates the row without attaching it, then bind. bind
 * resolves the five children by id in order, stops at the first one that is missing and reports it
 * by resource name. The root must be a ConstraintLayout, because bind casts to that type.
 */
package com.brivelix.community.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.brivelix.community.impl.R;

/**
 * Holds the views of one comment row, community_item_community_detail_comment.
 */
public final class CommunityItemCommunityDetailCommentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as a plain View because bind only needs it to exist; the layout may use any view class
   * here.
   */
  @NonNull
  public final View commentDivider;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvNickname;

  @NonNull
  public final TextView tvTime;

  /**
   * Private, so the only way in is bind, which has already checked every argument for null.
   */
  private CommunityItemCommunityDetailCommentBinding(@NonNull ConstraintLayout rootView, @NonNull View commentDivider, @NonNull ImageView ivAvatar, @NonNull TextView tvContent, @NonNull TextView tvNickname, @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.commentDivider = commentDivider;
    this.ivAvatar = ivAvatar;
    this.tvContent = tvContent;
    this.tvNickname = tvNickname;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommunityItemCommunityDetailCommentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommunityItemCommunityDetailCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing a parent with attachToParent false lets the inflater build layout params from it
    // without adding the view. This is how list rows must be created, since a RecyclerView
    // attaches its rows itself.
    View root = inflater.inflate(R.layout.community_item_community_detail_comment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommunityItemCommunityDetailCommentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups go in the fixed order divider, avatar, content, nickname, time; with several views
      // missing, only the first is reported.
      id = R.id.commentDivider;
      View commentDivider = ViewBindings.findChildViewById(rootView, id);
      if (commentDivider == null) {
        break missingId;
      }

      id = R.id.ivAvatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.tvContent;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tvNickname;
      TextView tvNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvNickname == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      return new CommunityItemCommunityDetailCommentBinding((ConstraintLayout) rootView, commentDivider, ivAvatar, tvContent, tvNickname, tvTime);
    }
    // Only reached after a break; id is the first of the five that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
