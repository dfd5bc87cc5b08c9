/*
 * Provides the avatar, cover image, date, nickname and title views of the item_life_list layout
 * under a LinearLayout root. The inflate overloads create the layout and pass it to bind, which
 * resolves all five children in declaration order. The first child that cannot be found stops
 * binding with a NullPointerException naming its resource, so a holder exists only when every view
 * is present.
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

public final class ItemLifeListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Both image fields are plain ImageViews. Their IDs are avatar and cover_image.
   */
  @NonNull
  public final ImageView avatar;

  @NonNull
  public final ImageView coverImage;

  @NonNull
  public final TextView date;

  @NonNull
  public final TextView nickname;

  @NonNull
  public final TextView title;

  private ItemLifeListBinding(@NonNull LinearLayout rootView, @NonNull ImageView avatar, @NonNull ImageView coverImage, @NonNull TextView date, @NonNull TextView nickname, @NonNull TextView title) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.coverImage = coverImage;
    this.date = date;
    this.nickname = nickname;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLifeListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLifeListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_life_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLifeListBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup breaks out on null. For example, with date missing, avatar and cover_image are
    // found and the error names date.
    missingId: {
      id = R.id.avatar;
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.cover_image;
      ImageView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.nickname;
      TextView nickname = ViewBindings.findChildViewById(rootView, id);
      if (nickname == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root cast assumes a LinearLayout root; any other root throws ClassCastException.
      return new ItemLifeListBinding((LinearLayout) rootView, avatar, coverImage, date, nickname, title);
    }
    // getResourceName turns the numeric ID into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
