/*
 * Wraps the user_wallet_records_activity layout, whose LinearLayout root holds two tab texts, a
 * back button, a list inside a swipe-refresh container and three status texts. inflate builds the
 * tree and bind resolves eight children by id, in order, before casting the root. The root is
 * exposed both through getRoot and as userWalletRecordsRoot. A failed lookup throws with that
 * view's resource name instead of returning a partial binding.
 */
package com.brivelix.user.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelix.user.impl.R;

public final class UserWalletRecordsActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView userWalletIncomeTab;

  @NonNull
  public final TextView userWalletOrdersTab;

  @NonNull
  public final ImageButton userWalletRecordsBack;

  /**
   * Only the RecyclerView itself is bound; its adapter and layout manager are not set by this
   * class.
   */
  @NonNull
  public final RecyclerView userWalletRecordsList;

  @NonNull
  public final TextView userWalletRecordsMore;

  @NonNull
  public final TextView userWalletRecordsNote;

  /**
   * Typed as the androidx SwipeRefreshLayout, so bind needs the view with this id to be that class
   * or a subclass.
   */
  @NonNull
  public final SwipeRefreshLayout userWalletRecordsRefresh;

  /**
   * The same object as rootView, taken by a cast in bind, so no id lookup is done for it.
   */
  @NonNull
  public final LinearLayout userWalletRecordsRoot;

  @NonNull
  public final TextView userWalletRecordsState;

  private UserWalletRecordsActivityBinding(@NonNull LinearLayout rootView,
      @NonNull TextView userWalletIncomeTab, @NonNull TextView userWalletOrdersTab,
      @NonNull ImageButton userWalletRecordsBack, @NonNull RecyclerView userWalletRecordsList,
      @NonNull TextView userWalletRecordsMore, @NonNull TextView userWalletRecordsNote,
      @NonNull SwipeRefreshLayout userWalletRecordsRefresh,
      @NonNull LinearLayout userWalletRecordsRoot, @NonNull TextView userWalletRecordsState) {
    this.rootView = rootView;
    this.userWalletIncomeTab = userWalletIncomeTab;
    this.userWalletOrdersTab = userWalletOrdersTab;
    this.userWalletRecordsBack = userWalletRecordsBack;
    this.userWalletRecordsList = userWalletRecordsList;
    this.userWalletRecordsMore = userWalletRecordsMore;
    this.userWalletRecordsNote = userWalletRecordsNote;
    this.userWalletRecordsRefresh = userWalletRecordsRefresh;
    this.userWalletRecordsRoot = userWalletRecordsRoot;
    this.userWalletRecordsState = userWalletRecordsState;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserWalletRecordsActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attach, leaving the root detached and without layout params from
    // a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserWalletRecordsActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here; a true attachToParent is handled by addView below and requires
    // a non-null parent.
    View root = inflater.inflate(R.layout.user_wallet_records_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Either fills all nine fields from rootView's tree or throws; the binding never holds a null
   * view.
   */
  @NonNull
  public static UserWalletRecordsActivityBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step sets id before searching, so after a break id holds the failing one. For example,
    // if user_wallet_records_note is missing, the five lookups before it have succeeded and the
    // refresh and state views are never searched.
    missingId: {
      id = R.id.user_wallet_income_tab;
      TextView userWalletIncomeTab = ViewBindings.findChildViewById(rootView, id);
      if (userWalletIncomeTab == null) {
        break missingId;
      }

      id = R.id.user_wallet_orders_tab;
      TextView userWalletOrdersTab = ViewBindings.findChildViewById(rootView, id);
      if (userWalletOrdersTab == null) {
        break missingId;
      }

      id = R.id.user_wallet_records_back;
      ImageButton userWalletRecordsBack = ViewBindings.findChildViewById(rootView, id);
      if (userWalletRecordsBack == null) {
        break missingId;
      }

      id = R.id.user_wallet_records_list;
      RecyclerView userWalletRecordsList = ViewBindings.findChildViewById(rootView, id);
      if (userWalletRecordsList == null) {
        break missingId;
      }

      id = R.id.user_wallet_records_more;
      TextView userWalletRecordsMore = ViewBindings.findChildViewById(rootView, id);
      if (userWalletRecordsMore == null) {
        break missingId;
      }

      id = R.id.user_wallet_records_note;
      TextView userWalletRecordsNote = ViewBindings.findChildViewById(rootView, id);
      if (userWalletRecordsNote == null) {
        break missingId;
      }

      id = R.id.user_wallet_records_refresh;
      SwipeRefreshLayout userWalletRecordsRefresh = ViewBindings.findChildViewById(rootView, id);
      if (userWalletRecordsRefresh == null) {
        break missingId;
      }

      // This cast runs after seven lookups; a root that is not a LinearLayout throws
      // ClassCastException here, before the state view is searched.
      LinearLayout userWalletRecordsRoot = (LinearLayout) rootView;

      id = R.id.user_wallet_records_state;
      TextView userWalletRecordsState = ViewBindings.findChildViewById(rootView, id);
      if (userWalletRecordsState == null) {
        break missingId;
      }

      // rootView is cast again and passed along with userWalletRecordsRoot, so the constructor
      // receives the same view twice.
      return new UserWalletRecordsActivityBinding((LinearLayout) rootView, userWalletIncomeTab,
          userWalletOrdersTab, userWalletRecordsBack, userWalletRecordsList, userWalletRecordsMore,
          userWalletRecordsNote, userWalletRecordsRefresh, userWalletRecordsRoot,
          userWalletRecordsState);
    }
    // Resolves the failing id to its package:id/entry name so the error shows which layout entry
    // is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
