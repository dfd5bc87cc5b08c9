/*
 * Inflates a layout rooted at a ConstraintLayout and binds its three required text views into
 * final fields. The inflate overloads build the hierarchy and pass it to bind. bind checks the ids
 * in order and either builds the binding through the private constructor or throws a
 * NullPointerException naming the first missing id.
 */
package com.brivelix.community.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelix.community.impl.R;

public final class CommunityItemCommunityTopicSelectBinding implements ViewBinding {
@NonNull
private final ConstraintLayout rootView;

@NonNull
public final TextView tvContentCount;

@NonNull
public final TextView tvRadio;

@NonNull
public final TextView tvTopicName;

private CommunityItemCommunityTopicSelectBinding(@NonNull ConstraintLayout rootView,
    @NonNull TextView tvContentCount, @NonNull TextView tvRadio, @NonNull TextView tvTopicName) {
  this.rootView = rootView;
  this.tvContentCount = tvContentCount;
  this.tvRadio = tvRadio;
  this.tvTopicName = tvTopicName;
}

@Override
@NonNull
public ConstraintLayout getRoot() {
  return rootView;
}

@NonNull
public static CommunityItemCommunityTopicSelectBinding inflate(@NonNull LayoutInflater inflater) {
  // With no parent the root's layout_* attributes are dropped; prefer the three-argument form when
  // a container is known.
  return inflate(inflater, null, false);
}

@NonNull
public static CommunityItemCommunityTopicSelectBinding inflate(@NonNull LayoutInflater inflater,
    @Nullable ViewGroup parent, boolean attachToParent) {
  // Inflates without attaching, so the returned view is always the layout root; attaching, when
  // asked, happens next and needs a non-null parent.
  View root = inflater.inflate(R.layout.community_item_community_topic_select, parent, false);
  if (attachToParent) {
    parent.addView(root);
  }
  return bind(root);
}

@NonNull
public static CommunityItemCommunityTopicSelectBinding bind(@NonNull View rootView) {
  // Set before each lookup so that the code after the labelled block can report which id failed.
  int id;
  missingId: {
    id = R.id.tvContentCount;
    TextView tvContentCount = ViewBindings.findChildViewById(rootView, id);
    if (tvContentCount == null) {
      break missingId;
    }

    id = R.id.tvRadio;
    TextView tvRadio = ViewBindings.findChildViewById(rootView, id);
    if (tvRadio == null) {
      break missingId;
    }

    id = R.id.tvTopicName;
    TextView tvTopicName = ViewBindings.findChildViewById(rootView, id);
    if (tvTopicName == null) {
      break missingId;
    }

    // Fails with ClassCastException if the bound view's root is not a ConstraintLayout.
    return new CommunityItemCommunityTopicSelectBinding((ConstraintLayout) rootView, tvContentCount,
        tvRadio, tvTopicName);
  }
  // If tvRadio is the first missing view, for example, the exception message ends with its
  // resource name, ":id/tvRadio".
  String missingId = rootView.getResources().getResourceName(id);
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
