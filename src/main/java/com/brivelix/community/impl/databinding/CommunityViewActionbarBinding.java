/*
 * Inflates a ConstraintLayout-rooted layout and binds three image views, a plain View and two text
 * views as public final fields. Control runs from either inflate overload into bind, which
 * resolves each id in declaration order. Only when all six resolve does bind call the private
 * constructor. Otherwise it throws a NullPointerException naming the id that failed first.
 */
package com.brivelix.community.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelix.community.impl.R;

public final class CommunityViewActionbarBinding implements ViewBinding {
@NonNull
private final ConstraintLayout rootView;

@NonNull
public final ImageView back;

@NonNull
public final ImageView btn;

@NonNull
public final ImageView close;

/**
 * Typed as a plain View, so only View methods are available on it without a cast.
 */
@NonNull
public final View divider;

@NonNull
public final TextView text;

@NonNull
public final TextView title;

private CommunityViewActionbarBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView back,
    @NonNull ImageView btn, @NonNull ImageView close, @NonNull View divider,
    @NonNull TextView text, @NonNull TextView title) {
  this.rootView = rootView;
  this.back = back;
  this.btn = btn;
  this.close = close;
  this.divider = divider;
  this.text = text;
  this.title = title;
}

@Override
@NonNull
public ConstraintLayout getRoot() {
  return rootView;
}

@NonNull
public static CommunityViewActionbarBinding inflate(@NonNull LayoutInflater inflater) {
  // Same as inflate(inflater, null, false): the view is left unattached and the root's layout
  // params from XML are not applied.
  return inflate(inflater, null, false);
}

@NonNull
public static CommunityViewActionbarBinding inflate(@NonNull LayoutInflater inflater,
    @Nullable ViewGroup parent, boolean attachToParent) {
  View root = inflater.inflate(R.layout.community_view_actionbar, parent, false);
  // The inflater was told not to attach, so attaching happens only here; a null parent with
  // attachToParent true throws at this call.
  if (attachToParent) {
    parent.addView(root);
  }
  return bind(root);
}

@NonNull
public static CommunityViewActionbarBinding bind(@NonNull View rootView) {
  int id;
  // A failed lookup leaves this block with id still set to the missing view's id. Success returns
  // from inside the block, so the lines after it run only on failure.
  missingId: {
    id = R.id.back;
    ImageView back = ViewBindings.findChildViewById(rootView, id);
    if (back == null) {
      break missingId;
    }

    id = R.id.btn;
    ImageView btn = ViewBindings.findChildViewById(rootView, id);
    if (btn == null) {
      break missingId;
    }

    id = R.id.close;
    ImageView close = ViewBindings.findChildViewById(rootView, id);
    if (close == null) {
      break missingId;
    }

    id = R.id.divider;
    View divider = ViewBindings.findChildViewById(rootView, id);
    if (divider == null) {
      break missingId;
    }

    id = R.id.text;
    TextView text = ViewBindings.findChildViewById(rootView, id);
    if (text == null) {
      break missingId;
    }

    id = R.id.title;
    TextView title = ViewBindings.findChildViewById(rootView, id);
    if (title == null) {
      break missingId;
    }

    return new CommunityViewActionbarBinding((ConstraintLayout) rootView, back, btn, close,
        divider, text, title);
  }
  String missingId = rootView.getResources().getResourceName(id);
  // Throws rather than returning a partly filled binding, so every field of a returned instance is
  // non-null.
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
