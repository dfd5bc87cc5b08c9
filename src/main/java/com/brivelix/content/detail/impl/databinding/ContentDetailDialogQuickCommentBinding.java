/*
 * Inflates the quick-comment sheet layout and gathers its list, live switch and title into one
 * object. inflate runs the layout inflater and passes the root to bind. bind looks up each
 * required child by id and throws if any child is absent, naming the missing resource. The root
 * LinearLayout is stored twice, as the private value that getRoot returns and as the public
 * contentDetailQuickCommentRoot field, so both refer to the same view.
 */
package com.brivelix.content.detail.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelix.content.detail.impl.R;

/**
 * Typed references to the views of content_detail_dialog_quick_comment, the quick-comment sheet.
 */
public final class ContentDetailDialogQuickCommentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the same LinearLayout as rootView, because bind passes the root for both arguments.
   */
  @NonNull
  public final LinearLayout contentDetailQuickCommentRoot;

  @NonNull
  public final RecyclerView contentDetailQuickCommentList;

  @NonNull
  public final SwitchCompat contentDetailQuickCommentLiveSwitch;

  @NonNull
  public final TextView contentDetailQuickCommentTitle;

  private ContentDetailDialogQuickCommentBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout contentDetailQuickCommentRoot, @NonNull RecyclerView contentDetailQuickCommentList, @NonNull SwitchCompat contentDetailQuickCommentLiveSwitch, @NonNull TextView contentDetailQuickCommentTitle) {
    this.rootView = rootView;
    this.contentDetailQuickCommentRoot = contentDetailQuickCommentRoot;
    this.contentDetailQuickCommentList = contentDetailQuickCommentList;
    this.contentDetailQuickCommentLiveSwitch = contentDetailQuickCommentLiveSwitch;
    this.contentDetailQuickCommentTitle = contentDetailQuickCommentTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentDetailDialogQuickCommentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is always called with attachToParent false, so it returns the sheet root itself
   * rather than the parent. When attaching is requested, the root is added afterwards. parent must
   * be non-null whenever attachToParent is true.
   */
  @NonNull
  public static ContentDetailDialogQuickCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.content_detail_dialog_quick_comment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentDetailDialogQuickCommentBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up, so that after a break it names the view that was
    // missing.
    int id;
    // Any failed lookup leaves this labelled block. Only when the list, the switch and the title
    // are all found does the block return a binding.
    missingId: {
      id = R.id.content_detail_quick_comment_list;
      RecyclerView contentDetailQuickCommentList = ViewBindings.findChildViewById(rootView, id);
      if (contentDetailQuickCommentList == null) {
        break missingId;
      }
      id = R.id.content_detail_quick_comment_live_switch;
      SwitchCompat contentDetailQuickCommentLiveSwitch = ViewBindings.findChildViewById(rootView, id);
      if (contentDetailQuickCommentLiveSwitch == null) {
        break missingId;
      }
      id = R.id.content_detail_quick_comment_title;
      TextView contentDetailQuickCommentTitle = ViewBindings.findChildViewById(rootView, id);
      if (contentDetailQuickCommentTitle == null) {
        break missingId;
      }
      // The root is cast to LinearLayout, so passing a root of any other view type throws
      // ClassCastException.
      return new ContentDetailDialogQuickCommentBinding((LinearLayout) rootView, (LinearLayout) rootView, contentDetailQuickCommentList, contentDetailQuickCommentLiveSwitch, contentDetailQuickCommentTitle);
    }
    // The message carries the resource name of the first id not found, checked in the order list,
    // switch, title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
