/*
 * Wraps the act_brivelix_web layout so callers reach its progress bar, toolbar and DSWebView
 * through fields instead of repeated lookups. Either inflate overload produces the view tree and
 * hands it to bind. bind resolves each child by id, stops at the first one that is absent and
 * throws naming it; otherwise it builds the binding in one constructor call. The root view is also
 * used as containerLayout, so those two fields point to the same object.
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
import com.brivelix.wuyouzd.hybrid.view.DSWebView;
import com.meldatra.libbase.view.widget.ToolBar;
import com.meldatra.libbase.view.widget.WebProgress;

/**
 * Holds typed references to the views of act_brivelix_web. Every field is non-null once bind
 * returns.
 */
public final class ActBrivelixWebBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Same object as rootView, because bind passes the cast root for both constructor arguments.
   */
  @NonNull
  public final LinearLayout containerLayout;

  @NonNull
  public final WebProgress progress;

  @NonNull
  public final ToolBar toolbar;

  @NonNull
  public final DSWebView webView;

  public ActBrivelixWebBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout containerLayout, @NonNull WebProgress progress,
      @NonNull ToolBar toolbar, @NonNull DSWebView webView) {
    this.rootView = rootView;
    this.containerLayout = containerLayout;
    this.progress = progress;
    this.toolbar = toolbar;
    this.webView = webView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActBrivelixWebBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is not attached and its layout_ attributes have no
    // container to apply to.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActBrivelixWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, even when attachToParent is true, because the root is
    // added by hand below. A true flag with a null parent therefore fails at addView.
    View root = inflater.inflate(R.layout.act_brivelix_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActBrivelixWebBinding bind(@NonNull View rootView) {
    LinearLayout containerLayout =  (LinearLayout) rootView;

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
      DSWebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      return new ActBrivelixWebBinding((LinearLayout) rootView, containerLayout, progress, toolbar,
          webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
