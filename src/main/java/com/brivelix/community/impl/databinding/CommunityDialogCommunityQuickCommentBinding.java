/*
 * Looks up the close button, confirm button and template list once at bind time; both inflate
 * overloads inflate unattached, add the root to the parent only when asked, and end in bind, which
 * throws if any of the three ids is absent.
 */
package com.brivelix.community.impl.databinding;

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
import androidx.recyclerview.widget.RecyclerView;

import com.brivelix.community.impl.R;

/**
 * Holds the views of community_dialog_community_quick_comment: the template list and its buttons.
 */
public final class CommunityDialogCommunityQuickCommentBinding implements ViewBinding {
  /**
   * Cast from the bound root, so the layout's root must be a LinearLayout or bind throws
   * ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final TextView btnConfirm;

  @NonNull
  public final RecyclerView recyclerTemplates;

  private CommunityDialogCommunityQuickCommentBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnClose, @NonNull TextView btnConfirm, @NonNull RecyclerView recyclerTemplates) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnConfirm = btnConfirm;
    this.recyclerTemplates = recyclerTemplates;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommunityDialogCommunityQuickCommentBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout_ attributes yield no layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommunityDialogCommunityQuickCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, parent must not be null or addView throws.
    View root = inflater.inflate(R.layout.community_dialog_community_quick_comment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommunityDialogCommunityQuickCommentBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order and id holds the one being tried, so a break leaves it at the
    // first missing view: if btnClose and btnConfirm exist but recyclerTemplates does not, id is
    // R.id.recyclerTemplates.
    missingId: {
      id = R.id.btnClose;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnConfirm;
      TextView btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.recyclerTemplates;
      RecyclerView recyclerTemplates = ViewBindings.findChildViewById(rootView, id);
      if (recyclerTemplates == null) {
        break missingId;
      }

      return new CommunityDialogCommunityQuickCommentBinding((LinearLayout) rootView, btnClose, btnConfirm, recyclerTemplates);
    }
    // The missing id's full resource name goes into the NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
