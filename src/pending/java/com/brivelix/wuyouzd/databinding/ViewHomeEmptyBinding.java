/*
 * Binds the view_home_empty layout, a ConstraintLayout root holding a scan TextView and a ToolBar,
 * with resource ids taken from R$id and R$layout. inflate builds the layout and passes its root to
 * bind. bind looks up scan and then toolbar, and returns an immutable holder or throws naming the
 * first id not found.
 */
package com.brivelix.wuyouzd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelix.wuyouzd.R$id;
import com.brivelix.wuyouzd.R$layout;
import com.meldatra.libbase.view.widget.ToolBar;

public final class ViewHomeEmptyBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView scan;

  @NonNull
  public final ToolBar toolbar;

  public ViewHomeEmptyBinding(@NonNull ConstraintLayout rootView, @NonNull TextView scan,
      @NonNull ToolBar toolbar) {
    this.rootView = rootView;
    this.scan = scan;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHomeEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHomeEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout root, not parent, is returned; adding it by hand below
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R$layout.view_home_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHomeEmptyBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so if scan is found but toolbar is missing, the
    // exception reports toolbar's resource name via getResourceName.
    missingId: {
      id = R$id.scan;
      TextView scan = ViewBindings.findChildViewById(rootView, id);
      if (scan == null) {
        break missingId;
      }

      id = R$id.toolbar;
      ToolBar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout.
      return new ViewHomeEmptyBinding((ConstraintLayout) rootView, scan, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
