/*
 * Typed view holder for the activity_main layout. inflate builds the view tree without attaching
 * it, adds it to the parent only when asked, then hands it to bind. bind looks up each required
 * child by id and builds the holder, failing on the first one that is missing.
 */
package com.brivelix.yuehome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.brivelix.yuehome.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This is the same object as rootView, because the layout's root view is itself the one exposed
   * as main.
   */
  @NonNull
  public final LinearLayout main;

  @NonNull
  public final LinearLayout mainBottomTabs;

  @NonNull
  public final LinearLayout mainTabCommunity;

  @NonNull
  public final LinearLayout mainTabHome;

  @NonNull
  public final LinearLayout mainTabMall;

  @NonNull
  public final LinearLayout mainTabMine;

  @NonNull
  public final LinearLayout mainTabStore;

  @NonNull
  public final LinearLayout mainTabVideo;

  @NonNull
  public final ViewPager2 mainViewPager;

  private ActivityMainBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout main,
      @NonNull LinearLayout mainBottomTabs, @NonNull LinearLayout mainTabCommunity,
      @NonNull LinearLayout mainTabHome, @NonNull LinearLayout mainTabMall,
      @NonNull LinearLayout mainTabMine, @NonNull LinearLayout mainTabStore,
      @NonNull LinearLayout mainTabVideo, @NonNull ViewPager2 mainViewPager) {
    this.rootView = rootView;
    this.main = main;
    this.mainBottomTabs = mainBottomTabs;
    this.mainTabCommunity = mainTabCommunity;
    this.mainTabHome = mainTabHome;
    this.mainTabMall = mainTabMall;
    this.mainTabMine = mainTabMine;
    this.mainTabStore = mainTabStore;
    this.mainTabVideo = mainTabVideo;
    this.mainViewPager = mainViewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the XML root's layout params are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the root take layout params from it. false keeps inflate from attaching,
    // so the addView below is the only attach.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // attachToParent true needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    LinearLayout main = (LinearLayout) rootView;

    // id keeps the id currently being looked up, so after a break the error can name the view that
    // was missing.
    int id;
    // Each lookup searches rootView's descendants, and the first null jumps past the constructor.
    // For example, if main_tab_mall is absent, id stays R.id.main_tab_mall and the message ends
    // with that id's resource name.
    missingId: {
      id = R.id.main_bottom_tabs;
      LinearLayout mainBottomTabs = ViewBindings.findChildViewById(rootView, id);
      if (mainBottomTabs == null) {
        break missingId;
      }

      id = R.id.main_tab_community;
      LinearLayout mainTabCommunity = ViewBindings.findChildViewById(rootView, id);
      if (mainTabCommunity == null) {
        break missingId;
      }

      id = R.id.main_tab_home;
      LinearLayout mainTabHome = ViewBindings.findChildViewById(rootView, id);
      if (mainTabHome == null) {
        break missingId;
      }

      id = R.id.main_tab_mall;
      LinearLayout mainTabMall = ViewBindings.findChildViewById(rootView, id);
      if (mainTabMall == null) {
        break missingId;
      }

      id = R.id.main_tab_mine;
      LinearLayout mainTabMine = ViewBindings.findChildViewById(rootView, id);
      if (mainTabMine == null) {
        break missingId;
      }

      id = R.id.main_tab_store;
      LinearLayout mainTabStore = ViewBindings.findChildViewById(rootView, id);
      if (mainTabStore == null) {
        break missingId;
      }

      id = R.id.main_tab_video;
      LinearLayout mainTabVideo = ViewBindings.findChildViewById(rootView, id);
      if (mainTabVideo == null) {
        break missingId;
      }

      id = R.id.main_view_pager;
      ViewPager2 mainViewPager = ViewBindings.findChildViewById(rootView, id);
      if (mainViewPager == null) {
        break missingId;
      }

      // rootView is passed twice, as the root and as main, because the root is the main layout.
      return new ActivityMainBinding((LinearLayout) rootView, main, mainBottomTabs,
          mainTabCommunity, mainTabHome, mainTabMall, mainTabMine, mainTabStore, mainTabVideo,
          mainViewPager);
    }
    // getResourceName gives the full package:type/entry name of the missing id, for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
