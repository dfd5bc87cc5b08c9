/*
 * Binds the article-search layout to eleven typed fields. inflate builds the view tree and passes
 * it to bind, which checks ten required children one after another. The checks run from the
 * cancel, clean and delete-history views through the input box, the two lists, the refresh wrapper
 * and the search-history and result panels, and end with a toolbar. bind returns a binding with
 * the LinearLayout root or throws NullPointerException naming the first missing view.
 */
package com.brivelix.wuyouzd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelix.wuyouzd.R;
import com.hjq.shape.view.ShapeEditText;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class ActArticleSearchBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final ImageView clean;

  @NonNull
  public final ImageView deleteHistory;

  @NonNull
  public final ShapeEditText input;

  @NonNull
  public final RecyclerView keywordList;

  @NonNull
  public final SmartRefreshLayout refresh;

  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final LinearLayout searchHistoryView;

  @NonNull
  public final FrameLayout searchResult;

  /**
   * Here toolbar is a plain ConstraintLayout, not the ToolBar widget used by the other bindings,
   * so only ConstraintLayout methods are available on it.
   */
  @NonNull
  public final ConstraintLayout toolbar;

  public ActArticleSearchBinding(@NonNull LinearLayout rootView, @NonNull TextView cancel,
      @NonNull ImageView clean, @NonNull ImageView deleteHistory, @NonNull ShapeEditText input,
      @NonNull RecyclerView keywordList, @NonNull SmartRefreshLayout refresh,
      @NonNull RecyclerView rvList, @NonNull LinearLayout searchHistoryView,
      @NonNull FrameLayout searchResult, @NonNull ConstraintLayout toolbar) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.clean = clean;
    this.deleteHistory = deleteHistory;
    this.input = input;
    this.keywordList = keywordList;
    this.refresh = refresh;
    this.rvList = rvList;
    this.searchHistoryView = searchHistoryView;
    this.searchResult = searchResult;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActArticleSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActArticleSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes attach as false; the parent, when one is given, only supplies layout
    // parameters.
    View root = inflater.inflate(R.layout.act_article_search, parent, false);
    if (attachToParent) {
      // With a null parent this throws NullPointerException before bind runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActArticleSearchBinding bind(@NonNull View rootView) {
    // Lookups follow field order and stop at the first null. For example, if input and rv_list are
    // both absent, id still holds R.id.input when the block breaks, so only input is reported.
    int id;
    missingId: {
      id = R.id.cancel;
      TextView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.clean;
      ImageView clean = ViewBindings.findChildViewById(rootView, id);
      if (clean == null) {
        break missingId;
      }

      id = R.id.delete_history;
      ImageView deleteHistory = ViewBindings.findChildViewById(rootView, id);
      if (deleteHistory == null) {
        break missingId;
      }

      id = R.id.input;
      ShapeEditText input = ViewBindings.findChildViewById(rootView, id);
      if (input == null) {
        break missingId;
      }

      id = R.id.keyword_list;
      RecyclerView keywordList = ViewBindings.findChildViewById(rootView, id);
      if (keywordList == null) {
        break missingId;
      }

      id = R.id.refresh;
      // Each lookup starts from rootView, not from a view found earlier, so refresh and rvList are
      // checked independently.
      SmartRefreshLayout refresh = ViewBindings.findChildViewById(rootView, id);
      if (refresh == null) {
        break missingId;
      }

      id = R.id.rv_list;
      RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      id = R.id.search_history_view;
      LinearLayout searchHistoryView = ViewBindings.findChildViewById(rootView, id);
      if (searchHistoryView == null) {
        break missingId;
      }

      id = R.id.search_result;
      FrameLayout searchResult = ViewBindings.findChildViewById(rootView, id);
      if (searchResult == null) {
        break missingId;
      }

      id = R.id.toolbar;
      ConstraintLayout toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // A root other than LinearLayout throws ClassCastException here, only after all ten lookups
      // succeed.
      return new ActArticleSearchBinding((LinearLayout) rootView, cancel, clean, deleteHistory,
          input, keywordList, refresh, rvList, searchHistoryView, searchResult, toolbar);
    }
    // The resource name, in package:type/name form, is appended to the fixed message prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
