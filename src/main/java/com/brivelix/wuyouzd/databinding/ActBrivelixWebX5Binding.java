/*
 * Gives typed access to the act_brivelix_web_x5 layout: its progress bar, its toolbar and a
 * BSWebView. inflate builds the tree and passes it to bind. bind looks up progress, toolbar and
 * web_view in that order and throws on the first that is absent, naming its resource. The root is
 * cast to LinearLayout before any lookup, so a root of another type fails with ClassCastException
 * rather than with the missing-view error.
 */
package com.brivelix.wuyouzd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelix.wuyouzd.R;
import com.brivelix.wuyouzd.hybrid.view.BSWebView;
import com.meldatra.libbase.view.widget.ToolBar;
import com.meldatra.libbase.view.widget.WebProgress;

/**
 * Same shape as ActBrivelixWebBinding but for act_brivelix_web_x5, with a BSWebView in place of a
 * DSWebView.
 */
public final class ActBrivelixWebX5Binding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout containerLayout;

  @NonNull
  public final WebProgress progress;

  @NonNull
  public final ToolBar toolbar;

  /**
   * Resolved from R.id.web_view, not from an id named after the field.
   */
  @NonNull
  public final BSWebView webX5View;

  public ActBrivelixWebX5Binding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout containerLayout, @NonNull WebProgress progress,
      @NonNull ToolBar toolbar, @NonNull BSWebView webX5View) {
    this.rootView = rootView;
    this.containerLayout = containerLayout;
    this.progress = progress;
    this.toolbar = toolbar;
    this.webX5View = webX5View;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActBrivelixWebX5Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActBrivelixWebX5Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.act_brivelix_web_x5, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActBrivelixWebX5Binding bind(@NonNull View rootView) {
    LinearLayout containerLayout =  (LinearLayout) rootView;

    // Holds the id of the lookup under way, so after a break it names the view that was missing.
    // For example, a layout without a toolbar leaves id at R.id.toolbar, and the message ends with
    // that resource's name.
    int id;
    missingId: {
      id = R.id.progress;
      WebProgress progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.toolbar;
      ToolBar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.web_view;
      BSWebView webX5View = ViewBindings.findChildViewById(rootView, id);
      if (webX5View == null) {
        break missingId;
      }

      // containerLayout is the cast root itself, so it and rootView end up as the same object.
      return new ActBrivelixWebX5Binding((LinearLayout) rootView, containerLayout, progress, toolbar,
          webX5View);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
