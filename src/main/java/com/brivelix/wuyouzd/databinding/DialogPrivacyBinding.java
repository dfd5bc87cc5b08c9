/*
 * Inflates the dialog_privacy layout or wraps an inflated one, resolving its LinearLayout root and
 * four TextViews: title, privacy_content, exit and agree. bind does the lookups for both inflate
 * overloads and throws on the first absent id, so the public fields are set together or the
 * binding is not built.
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

/** Holds view references for dialog_privacy. */
public final class DialogPrivacyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView privacyContent;

  @NonNull
  public final TextView exit;

  @NonNull
  public final TextView agree;

  private DialogPrivacyBinding(@NonNull LinearLayout rootView, @NonNull TextView title, @NonNull TextView privacyContent, @NonNull TextView exit, @NonNull TextView agree) {
    this.rootView = rootView;
    this.title = title;
    this.privacyContent = privacyContent;
    this.exit = exit;
    this.agree = agree;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPrivacyBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no container layout params for the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPrivacyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the layout's own root for bind; when attachToParent is true the root
    // is added to parent afterwards, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.dialog_privacy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPrivacyBinding bind(@NonNull View rootView) {
    int id;
    // On a break, id holds the id of the lookup that failed; the checks go title, privacy_content,
    // exit, agree, so only the first gap is reported.
    missingId: {
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.privacy_content;
      TextView privacyContent = ViewBindings.findChildViewById(rootView, id);
      if (privacyContent == null) {
        break missingId;
      }

      id = R.id.exit;
      TextView exit = ViewBindings.findChildViewById(rootView, id);
      if (exit == null) {
        break missingId;
      }

      id = R.id.agree;
      TextView agree = ViewBindings.findChildViewById(rootView, id);
      if (agree == null) {
        break missingId;
      }

      // Requires the root to be a LinearLayout, or the cast throws.
      return new DialogPrivacyBinding((LinearLayout) rootView, title, privacyContent, exit, agree);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
