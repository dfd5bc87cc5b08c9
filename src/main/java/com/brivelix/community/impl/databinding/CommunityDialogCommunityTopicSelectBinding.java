/*
 * Wraps the inflated topic-select dialog layout in an object whose fields point straight at its
 * clear and close buttons, search field and topic list. Both inflate overloads load the layout and
 * hand the root to bind, which looks up each required child by id. A binding is built only when
 * all four children are found; otherwise bind throws. A caller that inflated the layout another
 * way can call bind on that root directly.
 */
package com.brivelix.community.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.recyclerview.widget.RecyclerView;

import com.brivelix.community.impl.R;

/**
 * Holds the views of community_dialog_community_topic_select: the search box and the topic list.
 */
public final class CommunityDialogCommunityTopicSelectBinding implements ViewBinding {
  /**
   * The layout's root, typed as LinearLayout because bind casts the given view to it; a root of
   * any other type makes bind throw ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnClearSearch;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final RecyclerView rvTopics;

  private CommunityDialogCommunityTopicSelectBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnClearSearch, @NonNull ImageView btnClose, @NonNull EditText etSearch, @NonNull RecyclerView rvTopics) {
    this.rootView = rootView;
    this.btnClearSearch = btnClearSearch;
    this.btnClose = btnClose;
    this.etSearch = etSearch;
    this.rvTopics = rvTopics;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommunityDialogCommunityTopicSelectBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommunityDialogCommunityTopicSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root; attaching is
    // left to the next step, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.community_dialog_community_topic_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommunityDialogCommunityTopicSelectBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so a break out of this block leaves id naming
    // the first view that was not found. findChildViewById searches only the root's children and
    // their descendants, never the root itself.
    missingId: {
      id = R.id.btnClearSearch;
      ImageView btnClearSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnClearSearch == null) {
        break missingId;
      }

      id = R.id.btnClose;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.etSearch;
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.rvTopics;
      RecyclerView rvTopics = ViewBindings.findChildViewById(rootView, id);
      if (rvTopics == null) {
        break missingId;
      }

      return new CommunityDialogCommunityTopicSelectBinding((LinearLayout) rootView, btnClearSearch, btnClose, etSearch, rvTopics);
    }
    // getResourceName turns the int id back into its package:type/name form, so the message names
    // the view rather than showing a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
