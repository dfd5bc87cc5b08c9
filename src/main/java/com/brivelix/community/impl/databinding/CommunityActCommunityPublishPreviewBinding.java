/*
 * Binds the publish preview layout, whose LinearLayout root holds a toolbar and an included card.
 * The card is wrapped in its own CommunityItemCommunityHomeFeedBinding rather than being exposed
 * as a plain view. bind finds the card first, binds it, then finds the toolbar, and throws with
 * the resource name of the first id it cannot find.
 */
package com.brivelix.community.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelix.community.impl.R;
import com.brivelix.community.impl.support.ToolBar;

public final class CommunityActCommunityPublishPreviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A nested holder for the included card, so callers reach the card's children through
   * previewCard rather than through separate fields here.
   */
  @NonNull
  public final CommunityItemCommunityHomeFeedBinding previewCard;

  @NonNull
  public final ToolBar toolbar;

  private CommunityActCommunityPublishPreviewBinding(@NonNull LinearLayout rootView,
      @NonNull CommunityItemCommunityHomeFeedBinding previewCard, @NonNull ToolBar toolbar) {
    this.rootView = rootView;
    this.previewCard = previewCard;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommunityActCommunityPublishPreviewBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommunityActCommunityPublishPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so parent only supplies layout params; the attach is done separately below.
    View root = inflater.inflate(R.layout.community_act_community_publish_preview, parent, false);
    // A true flag requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommunityActCommunityPublishPreviewBinding bind(@NonNull View rootView) {
    // Any missing child breaks out with its id, which is then reported.
    int id;
    missingId: {
      id = R.id.previewCard;
      View previewCard = ViewBindings.findChildViewById(rootView, id);
      if (previewCard == null) {
        break missingId;
      }
      // The nested bind runs before the toolbar lookup, so any failure it raises surfaces before
      // the toolbar is ever checked.
      CommunityItemCommunityHomeFeedBinding binding_previewCard = CommunityItemCommunityHomeFeedBinding.bind(previewCard);

      id = R.id.toolbar;
      ToolBar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast requires the passed view to be a LinearLayout.
      return new CommunityActCommunityPublishPreviewBinding((LinearLayout) rootView,
          binding_previewCard, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
