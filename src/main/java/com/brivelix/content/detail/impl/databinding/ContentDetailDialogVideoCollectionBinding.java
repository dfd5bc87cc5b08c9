/*
 * Inflates the video-collection sheet layout and gathers its close button, count, list and title
 * into one object. inflate creates the view tree from the layout and hands its root to bind. bind
 * finds each child by id in a fixed order and stops at the first one missing, throwing with that
 * id's resource name. The root LinearLayout backs both getRoot and the public
 * contentDetailCollectionDialogRoot field, so the two are the same view.
 */
package com.brivelix.content.detail.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelix.content.detail.impl.R;

/**
 * Typed references to the views of content_detail_dialog_video_collection, the collection sheet.
 */
public final class ContentDetailDialogVideoCollectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the same view as rootView, because bind passes the cast root into both constructor
   * slots.
   */
  @NonNull
  public final LinearLayout contentDetailCollectionDialogRoot;

  @NonNull
  public final ImageButton contentDetailCollectionClose;

  @NonNull
  public final TextView contentDetailCollectionCount;

  @NonNull
  public final RecyclerView contentDetailCollectionList;

  @NonNull
  public final TextView contentDetailCollectionTitle;

  private ContentDetailDialogVideoCollectionBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout contentDetailCollectionDialogRoot, @NonNull ImageButton contentDetailCollectionClose, @NonNull TextView contentDetailCollectionCount, @NonNull RecyclerView contentDetailCollectionList, @NonNull TextView contentDetailCollectionTitle) {
    this.rootView = rootView;
    this.contentDetailCollectionDialogRoot = contentDetailCollectionDialogRoot;
    this.contentDetailCollectionClose = contentDetailCollectionClose;
    this.contentDetailCollectionCount = contentDetailCollectionCount;
    this.contentDetailCollectionList = contentDetailCollectionList;
    this.contentDetailCollectionTitle = contentDetailCollectionTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentDetailDialogVideoCollectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The view is inflated without attaching and then added by hand when asked, so the returned root
   * is always the sheet's own LinearLayout. A null parent with attachToParent true fails at
   * addView.
   */
  @NonNull
  public static ContentDetailDialogVideoCollectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.content_detail_dialog_video_collection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentDetailDialogVideoCollectionBinding bind(@NonNull View rootView) {
    // Tracks the id under lookup, so that the code after the block can report which view was
    // absent.
    int id;
    // Each null result breaks out here. Reaching the return requires all four lookups (close,
    // count, list, title) to succeed.
    missingId: {
      id = R.id.content_detail_collection_close;
      ImageButton contentDetailCollectionClose = ViewBindings.findChildViewById(rootView, id);
      if (contentDetailCollectionClose == null) {
        break missingId;
      }
      id = R.id.content_detail_collection_count;
      TextView contentDetailCollectionCount = ViewBindings.findChildViewById(rootView, id);
      if (contentDetailCollectionCount == null) {
        break missingId;
      }
      id = R.id.content_detail_collection_list;
      RecyclerView contentDetailCollectionList = ViewBindings.findChildViewById(rootView, id);
      if (contentDetailCollectionList == null) {
        break missingId;
      }
      id = R.id.content_detail_collection_title;
      TextView contentDetailCollectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (contentDetailCollectionTitle == null) {
        break missingId;
      }
      // Casting the root to LinearLayout means that a layout whose root is another type fails here
      // with ClassCastException.
      return new ContentDetailDialogVideoCollectionBinding((LinearLayout) rootView, (LinearLayout) rootView, contentDetailCollectionClose, contentDetailCollectionCount, contentDetailCollectionList, contentDetailCollectionTitle);
    }
    // Resolves the first missing id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
