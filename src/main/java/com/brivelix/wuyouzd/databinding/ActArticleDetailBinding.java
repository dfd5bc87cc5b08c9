/*
 * Binds the article-detail layout, whose LinearLayout root serves as both rootView and container.
 * bind then requires a toolbar and a BSWebView child, returning a binding that holds them or
 * throwing NullPointerException naming the first missing id.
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

public final class ActArticleDetailBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final ToolBar toolbar;

  @NonNull
  public final BSWebView webView;

  public ActArticleDetailBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout container,
      @NonNull ToolBar toolbar, @NonNull BSWebView webView) {
    this.rootView = rootView;
    this.container = container;
    this.toolbar = toolbar;
    this.webView = webView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActArticleDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // The single-argument form inflates with no parent and never attaches.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActArticleDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.act_article_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActArticleDetailBinding bind(@NonNull View rootView) {
    // id is assigned only at each lookup, so the error after the block reports the lookup that
    // returned null.
    int id;
    missingId: {
      // The root view itself serves as the container
      LinearLayout container = (LinearLayout) rootView;

      // The cast above runs before any lookup, so a non-LinearLayout root throws
      // ClassCastException even when both children exist.
      id = R.id.toolbar;
      ToolBar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.web_view;
      BSWebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // rootView and container are the same object, so changes made through either field affect
      // the same view.
      return new ActArticleDetailBinding((LinearLayout) rootView, container, toolbar, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
