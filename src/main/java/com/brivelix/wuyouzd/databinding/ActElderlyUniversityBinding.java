/*
 * Binds the act_elderly_university layout, which has a search text, a MagicIndicator, a ViewPager2
 * and a toolbar, to a binding rooted in a ConstraintLayout. inflate produces the tree, and bind
 * resolves the five children by id in a fixed order. At the first miss it leaves the labelled
 * block and throws a NullPointerException that names that id. A full set of children reaches the
 * constructor.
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
import androidx.viewpager2.widget.ViewPager2;

import com.brivelix.wuyouzd.R;
import com.meldatra.libbase.view.widget.ToolBar;

import net.lucode.hackware.magicindicator.MagicIndicator;

public final class ActElderlyUniversityBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Filled from R.id.elder_un_layout by a child lookup, unlike rootView, which is the inflated
   * root itself.
   */
  @NonNull
  public final ConstraintLayout elderlyUniversityLayout;

  @NonNull
  public final MagicIndicator indicator;

  /**
   * Looked up under R.id.page_elderly_university, not under an id named pager.
   */
  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final TextView searchText;

  @NonNull
  public final ToolBar toolbar;

  public ActElderlyUniversityBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout elderlyUniversityLayout, @NonNull MagicIndicator indicator,
      @NonNull ViewPager2 pager, @NonNull TextView searchText, @NonNull ToolBar toolbar) {
    this.rootView = rootView;
    this.elderlyUniversityLayout = elderlyUniversityLayout;
    this.indicator = indicator;
    this.pager = pager;
    this.searchText = searchText;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActElderlyUniversityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActElderlyUniversityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded to the inflater; the root is added by hand, so a true flag
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.act_elderly_university, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActElderlyUniversityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.elder_un_layout;
      ConstraintLayout elderlyUniversityLayout = ViewBindings.findChildViewById(rootView, id);
      if (elderlyUniversityLayout == null) {
        break missingId;
      }

      id = R.id.indicator;
      MagicIndicator indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.page_elderly_university;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.search;
      TextView searchText = ViewBindings.findChildViewById(rootView, id);
      if (searchText == null) {
        break missingId;
      }

      id = R.id.toolbar;
      ToolBar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when no lookup broke out. The root is cast to ConstraintLayout here, so a
      // layout whose root has another type fails with ClassCastException.
      return new ActElderlyUniversityBinding((ConstraintLayout) rootView, elderlyUniversityLayout,
          indicator, pager, searchText, toolbar);
    }
    // getResourceName turns the failed id into a readable name for the message. It throws in turn
    // if the id is unknown to the resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
