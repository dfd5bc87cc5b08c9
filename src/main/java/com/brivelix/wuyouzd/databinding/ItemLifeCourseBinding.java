/*
 * Wraps the item_life_course layout, a LinearLayout with a cover image and three text views for
 * episode count, title and view count. Either inflate overload ends in bind. bind finds the four
 * children by ID in order and only then creates the holder. A missing child produces a
 * NullPointerException carrying that child's resource name rather than a partly filled binding.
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

public final class ItemLifeCourseBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView coverImage;

  /**
   * Found under R.id.episodes_number and typed as a TextView, so the layout's view with that ID
   * must be one.
   */
  @NonNull
  public final TextView episodesNumber;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView viewCount;

  private ItemLifeCourseBinding(@NonNull LinearLayout rootView, @NonNull ImageView coverImage, @NonNull TextView episodesNumber, @NonNull TextView title, @NonNull TextView viewCount) {
    this.rootView = rootView;
    this.coverImage = coverImage;
    this.episodesNumber = episodesNumber;
    this.title = title;
    this.viewCount = viewCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLifeCourseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLifeCourseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching keeps the parent's layout params. The explicit
    // addView below then needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.item_life_course, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLifeCourseBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before every lookup, so after a break it names exactly the view that was
    // not found.
    missingId: {
      id = R.id.cover_image;
      ImageView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      id = R.id.episodes_number;
      TextView episodesNumber = ViewBindings.findChildViewById(rootView, id);
      if (episodesNumber == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.view_count;
      TextView viewCount = ViewBindings.findChildViewById(rootView, id);
      if (viewCount == null) {
        break missingId;
      }

      // All four views are non-null here. The root cast requires the layout's root to be a
      // LinearLayout.
      return new ItemLifeCourseBinding((LinearLayout) rootView, coverImage, episodesNumber, title, viewCount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
