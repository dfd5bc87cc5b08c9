/*
 * Inflates dialog_update or wraps an inflated copy, resolving its LinearLayout root and four
 * TextViews: sub_title, content_text, btn_cancel and btn_update. Both inflate overloads end in
 * bind, which throws on the first absent id, so the binding is only built with every field set.
 */
package com.brivelix.wuyouzd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.brivelix.wuyouzd.R;

/** Holds view references for dialog_update. */
public final class DialogUpdateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView subTitle;

  @NonNull
  public final TextView contentText;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnUpdate;

  private DialogUpdateBinding(@NonNull LinearLayout rootView, @NonNull TextView subTitle, @NonNull TextView contentText, @NonNull TextView btnCancel, @NonNull TextView btnUpdate) {
    this.rootView = rootView;
    this.subTitle = subTitle;
    this.contentText = contentText;
    this.btnCancel = btnCancel;
    this.btnUpdate = btnUpdate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation: no parent, no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach on would return parent instead of this root, so attaching is done
    // below with addView; parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_update, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUpdateBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each of the four lookups, so a break leaves it naming the view that
    // failed; sub_title is checked first and btn_update last.
    missingId: {
      id = R.id.sub_title;
      TextView subTitle = ViewBindings.findChildViewById(rootView, id);
      if (subTitle == null) {
        break missingId;
      }

      id = R.id.content_text;
      TextView contentText = ViewBindings.findChildViewById(rootView, id);
      if (contentText == null) {
        break missingId;
      }

      id = R.id.btn_cancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_update;
      TextView btnUpdate = ViewBindings.findChildViewById(rootView, id);
      if (btnUpdate == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout.
      return new DialogUpdateBinding((LinearLayout) rootView, subTitle, contentText, btnCancel, btnUpdate);
    }
    // The resource name, rather than the raw int, goes into the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
