/*
 * Binds the item_life_live layout: a LinearLayout root with a cover image, a live-status shape
 * layout, a play indicator, a play-state text and a title. Inflation always goes through bind.
 * bind looks up the five children by ID, in order, and returns the holder only when all are found.
 * Otherwise it throws a NullPointerException naming the missing view's resource.
 */
package com.brivelix.wuyouzd.databinding;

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
import com.brivelix.wuyouzd.R;
import com.hjq.shape.layout.ShapeLinearLayout;
import com.meldatra.libbase.view.widget.PlayIndicator;

public final class ItemLifeLiveBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView coverImage;

  /**
   * Typed as ShapeLinearLayout from the shape library, so the view under R.id.live_status must be
   * that class.
   */
  @NonNull
  public final ShapeLinearLayout liveStatus;

  /**
   * Looked up under R.id.play_state_anim, so the field name and the ID differ; the view must be a
   * PlayIndicator.
   */
  @NonNull
  public final PlayIndicator playIndicator;

  @NonNull
  public final TextView playStateText;

  @NonNull
  public final TextView title;

  private ItemLifeLiveBinding(@NonNull LinearLayout rootView, @NonNull ImageView coverImage, @NonNull ShapeLinearLayout liveStatus, @NonNull PlayIndicator playIndicator, @NonNull TextView playStateText, @NonNull TextView title) {
    this.rootView = rootView;
    this.coverImage = coverImage;
    this.liveStatus = liveStatus;
    this.playIndicator = playIndicator;
    this.playStateText = playStateText;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLifeLiveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLifeLiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the parent supplies layout params. With attachToParent true
    // and a null parent, addView fails.
    View root = inflater.inflate(R.layout.item_life_live, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLifeLiveBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in field order. id is left holding the first ID not found, and the message
    // is built from it.
    missingId: {
      id = R.id.cover_image;
      ImageView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      id = R.id.live_status;
      ShapeLinearLayout liveStatus = ViewBindings.findChildViewById(rootView, id);
      if (liveStatus == null) {
        break missingId;
      }

      id = R.id.play_state_anim;
      PlayIndicator playIndicator = ViewBindings.findChildViewById(rootView, id);
      if (playIndicator == null) {
        break missingId;
      }

      id = R.id.play_state_text;
      TextView playStateText = ViewBindings.findChildViewById(rootView, id);
      if (playStateText == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; a layout with a different root type throws
      // ClassCastException.
      return new ItemLifeLiveBinding((LinearLayout) rootView, coverImage, liveStatus, playIndicator, playStateText, title);
    }
    // The message uses the resource name rather than the number, for example a name ending in
    // :id/title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
