/*
 * Wraps the view tree of the fragment_user_mine layout in an object whose public final fields hold
 * the views for the ids listed in bind, so callers reach them without their own lookups. Both
 * inflate overloads end in bind, which is the only path to the private constructor. bind looks up
 * each id under the root in a fixed order, then either builds the binding with all of them or
 * throws on the first id it cannot find. The root must be a FrameLayout and is handed back by
 * getRoot. An instance holds only these references and does not change after construction.
 */
package com.brivelix.user.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelix.user.impl.R;
import com.brivelix.user.impl.ui.view.UserCustomerServiceFloatingView;
import com.google.android.material.imageview.ShapeableImageView;

/**
 * Implements ViewBinding so generic code can ask for the root through getRoot; everything else is
 * the concrete field set, which callers read directly.
 */
public final class FragmentUserMineBinding implements ViewBinding {
  /**
   * The layout's top-level view, kept private and reachable only through getRoot, which returns it
   * typed as FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Every public field below is final and assigned once in the constructor. Only bind calls the
   * constructor, and only after checking each lookup for null, so no field is null on a
   * constructed binding.
   */
  @NonNull
  public final LinearLayout mineBossManage;

  @NonNull
  public final LinearLayout mineBranchManage;

  @NonNull
  public final LinearLayout mineCodeDuration;

  @NonNull
  public final LinearLayout mineCodePickup;

  @NonNull
  public final LinearLayout mineCodeWelfare;

  @NonNull
  public final TextView mineComplaintHotline;

  @NonNull
  public final ConstraintLayout mineContent;

  /**
   * mineCoupon and mineIntegral each pair a LinearLayout with a separate *Value TextView under its
   * own id, so the container and its text are distinct fields and can be missing independently in
   * bind.
   */
  @NonNull
  public final LinearLayout mineCoupon;

  @NonNull
  public final TextView mineCouponValue;

  @NonNull
  public final LinearLayout mineCustomerService;

  @NonNull
  public final LinearLayout mineHeaderLayout;

  @NonNull
  public final LinearLayout mineIntegral;

  @NonNull
  public final TextView mineIntegralValue;

  @NonNull
  public final TextView mineLiveAddress;

  @NonNull
  public final TextView mineLiveBindStore;

  @NonNull
  public final FrameLayout mineLiveBody;

  @NonNull
  public final ImageView mineLiveIcon;

  @NonNull
  public final LinearLayout mineLiveInner;

  /**
   * Typed as the Material library's ShapeableImageView, so bind requires the view with this id to
   * be that class or a subclass; a plain ImageView carrying the same id would fail the cast rather
   * than count as missing.
   */
  @NonNull
  public final ShapeableImageView mineLiveLogo;

  @NonNull
  public final TextView mineLiveName;

  @NonNull
  public final LinearLayout mineLiveRoom;

  @NonNull
  public final TextView mineLiveSearchStore;

  @NonNull
  public final TextView mineLiveStore;

  @NonNull
  public final TextView mineLiveTitle;

  @NonNull
  public final TextView mineLiveUid;

  @NonNull
  public final LinearLayout mineLiveUnbound;

  /**
   * Typed as the module's own UserCustomerServiceFloatingView, so the lookup in bind succeeds only
   * if the view with this id is an instance of that class.
   */
  @NonNull
  public final UserCustomerServiceFloatingView mineOnlineCustomerService;

  /**
   * Four of the five mineOrder* rows have a companion *Badge TextView; mineOrderAll has none in
   * this binding.
   */
  @NonNull
  public final LinearLayout mineOrderAll;

  @NonNull
  public final LinearLayout mineOrderDelivering;

  @NonNull
  public final TextView mineOrderDeliveringBadge;

  @NonNull
  public final LinearLayout mineOrderLayout;

  @NonNull
  public final LinearLayout mineOrderPreparing;

  @NonNull
  public final TextView mineOrderPreparingBadge;

  @NonNull
  public final TextView mineOrderTitle;

  @NonNull
  public final LinearLayout mineOrderToPickup;

  @NonNull
  public final TextView mineOrderToPickupBadge;

  @NonNull
  public final LinearLayout mineOrderToSend;

  @NonNull
  public final TextView mineOrderToSendBadge;

  @NonNull
  public final LinearLayout mineProductSupplement;

  @NonNull
  public final SwipeRefreshLayout mineRefreshLayout;

  @NonNull
  public final ImageButton mineScan;

  @NonNull
  public final NestedScrollView mineScroll;

  @NonNull
  public final LinearLayout mineSections;

  @NonNull
  public final LinearLayout mineStoreManage;

  @NonNull
  public final LinearLayout mineStoreServiceLayout;

  @NonNull
  public final TextView mineStoreServiceTitle;

  @NonNull
  public final LinearLayout mineSupervisorManage;

  @NonNull
  public final ImageButton mineSwitchLiveRoom;

  @NonNull
  public final TextView mineVersion;

  @NonNull
  public final View mineVersionLineEnd;

  @NonNull
  public final View mineVersionLineStart;

  @NonNull
  public final ConstraintLayout mineVersionRow;

  @NonNull
  public final TextView mineVersionUpdate;

  @NonNull
  public final LinearLayout mineWelfareMall;

  /**
   * The only field whose name starts with rl rather than mine; its id is also the last one bind
   * checks, so it is the last id a missing-view error can name.
   */
  @NonNull
  public final RelativeLayout rlMineAdView;

  /**
   * Private, so bind is the only way to build a binding. Arguments are matched by position, and
   * many neighbours share a type, for example mineBossManage and mineBranchManage are both
   * LinearLayout. Swapping two of them in the call inside bind would still compile but leave
   * fields pointing at the wrong views.
   */
  private FragmentUserMineBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout mineBossManage, @NonNull LinearLayout mineBranchManage,
      @NonNull LinearLayout mineCodeDuration, @NonNull LinearLayout mineCodePickup,
      @NonNull LinearLayout mineCodeWelfare, @NonNull TextView mineComplaintHotline,
      @NonNull ConstraintLayout mineContent, @NonNull LinearLayout mineCoupon,
      @NonNull TextView mineCouponValue, @NonNull LinearLayout mineCustomerService,
      @NonNull LinearLayout mineHeaderLayout, @NonNull LinearLayout mineIntegral,
      @NonNull TextView mineIntegralValue, @NonNull TextView mineLiveAddress,
      @NonNull TextView mineLiveBindStore, @NonNull FrameLayout mineLiveBody,
      @NonNull ImageView mineLiveIcon, @NonNull LinearLayout mineLiveInner,
      @NonNull ShapeableImageView mineLiveLogo, @NonNull TextView mineLiveName,
      @NonNull LinearLayout mineLiveRoom, @NonNull TextView mineLiveSearchStore,
      @NonNull TextView mineLiveStore, @NonNull TextView mineLiveTitle,
      @NonNull TextView mineLiveUid, @NonNull LinearLayout mineLiveUnbound,
      @NonNull UserCustomerServiceFloatingView mineOnlineCustomerService,
      @NonNull LinearLayout mineOrderAll, @NonNull LinearLayout mineOrderDelivering,
      @NonNull TextView mineOrderDeliveringBadge, @NonNull LinearLayout mineOrderLayout,
      @NonNull LinearLayout mineOrderPreparing, @NonNull TextView mineOrderPreparingBadge,
      @NonNull TextView mineOrderTitle, @NonNull LinearLayout mineOrderToPickup,
      @NonNull TextView mineOrderToPickupBadge, @NonNull LinearLayout mineOrderToSend,
      @NonNull TextView mineOrderToSendBadge, @NonNull LinearLayout mineProductSupplement,
      @NonNull SwipeRefreshLayout mineRefreshLayout, @NonNull ImageButton mineScan,
      @NonNull NestedScrollView mineScroll, @NonNull LinearLayout mineSections,
      @NonNull LinearLayout mineStoreManage, @NonNull LinearLayout mineStoreServiceLayout,
      @NonNull TextView mineStoreServiceTitle, @NonNull LinearLayout mineSupervisorManage,
      @NonNull ImageButton mineSwitchLiveRoom, @NonNull TextView mineVersion,
      @NonNull View mineVersionLineEnd, @NonNull View mineVersionLineStart,
      @NonNull ConstraintLayout mineVersionRow, @NonNull TextView mineVersionUpdate,
      @NonNull LinearLayout mineWelfareMall, @NonNull RelativeLayout rlMineAdView) {
    // Plain reference assignments; the views remain part of the hierarchy under rootView, and the
    // binding keeps them reachable for as long as the binding itself is referenced.
    this.rootView = rootView;
    this.mineBossManage = mineBossManage;
    this.mineBranchManage = mineBranchManage;
    this.mineCodeDuration = mineCodeDuration;
    this.mineCodePickup = mineCodePickup;
    this.mineCodeWelfare = mineCodeWelfare;
    this.mineComplaintHotline = mineComplaintHotline;
    this.mineContent = mineContent;
    this.mineCoupon = mineCoupon;
    this.mineCouponValue = mineCouponValue;
    this.mineCustomerService = mineCustomerService;
    this.mineHeaderLayout = mineHeaderLayout;
    this.mineIntegral = mineIntegral;
    this.mineIntegralValue = mineIntegralValue;
    this.mineLiveAddress = mineLiveAddress;
    this.mineLiveBindStore = mineLiveBindStore;
    this.mineLiveBody = mineLiveBody;
    this.mineLiveIcon = mineLiveIcon;
    this.mineLiveInner = mineLiveInner;
    this.mineLiveLogo = mineLiveLogo;
    this.mineLiveName = mineLiveName;
    this.mineLiveRoom = mineLiveRoom;
    this.mineLiveSearchStore = mineLiveSearchStore;
    this.mineLiveStore = mineLiveStore;
    this.mineLiveTitle = mineLiveTitle;
    this.mineLiveUid = mineLiveUid;
    this.mineLiveUnbound = mineLiveUnbound;
    this.mineOnlineCustomerService = mineOnlineCustomerService;
    this.mineOrderAll = mineOrderAll;
    this.mineOrderDelivering = mineOrderDelivering;
    this.mineOrderDeliveringBadge = mineOrderDeliveringBadge;
    this.mineOrderLayout = mineOrderLayout;
    this.mineOrderPreparing = mineOrderPreparing;
    this.mineOrderPreparingBadge = mineOrderPreparingBadge;
    this.mineOrderTitle = mineOrderTitle;
    this.mineOrderToPickup = mineOrderToPickup;
    this.mineOrderToPickupBadge = mineOrderToPickupBadge;
    this.mineOrderToSend = mineOrderToSend;
    this.mineOrderToSendBadge = mineOrderToSendBadge;
    this.mineProductSupplement = mineProductSupplement;
    this.mineRefreshLayout = mineRefreshLayout;
    this.mineScan = mineScan;
    this.mineScroll = mineScroll;
    this.mineSections = mineSections;
    this.mineStoreManage = mineStoreManage;
    this.mineStoreServiceLayout = mineStoreServiceLayout;
    this.mineStoreServiceTitle = mineStoreServiceTitle;
    this.mineSupervisorManage = mineSupervisorManage;
    this.mineSwitchLiveRoom = mineSwitchLiveRoom;
    this.mineVersion = mineVersion;
    this.mineVersionLineEnd = mineVersionLineEnd;
    this.mineVersionLineStart = mineVersionLineStart;
    this.mineVersionRow = mineVersionRow;
    this.mineVersionUpdate = mineVersionUpdate;
    this.mineWelfareMall = mineWelfareMall;
    this.rlMineAdView = rlMineAdView;
  }

  /**
   * Satisfies ViewBinding.getRoot with a covariant FrameLayout return, so callers get the concrete
   * type without casting. For an instance made by inflate, this is the inflated layout root, never
   * the parent passed in.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the caller must add getRoot() to a hierarchy
   * itself. With a null parent, LayoutInflater has no ViewGroup to generate LayoutParams from, so
   * the root's layout_ attributes are not turned into params at this point.
   */
  @NonNull
  public static FragmentUserMineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout and binds it in one step. If attachToParent is true, parent must be
   * non-null: the addView call below is made on parent directly, and a null parent throws
   * NullPointerException there.
   */
  @NonNull
  public static FragmentUserMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false even when the caller asked to attach. With false the
    // inflater returns the layout's own root, which bind needs; with true it would return parent
    // instead. parent is still passed so the root receives LayoutParams generated by it.
    View root = inflater.inflate(R.layout.fragment_user_mine, parent, false);
    // Attaching happens only after inflation completes, and addView uses the LayoutParams the
    // inflater already set on the root.
    if (attachToParent) {
      parent.addView(root);
    }
    // When attaching, bind runs after addView, so if an id is missing the exception is thrown with
    // root already added to parent.
    return bind(root);
  }

  /**
   * Binds an already inflated tree. rootView must be a FrameLayout, because the constructor call
   * casts it, and must contain a view for every id looked up below. Each lookup's result is cast
   * to its local's declared type, so an id attached to a view of another type throws
   * ClassCastException instead of being reported as missing.
   */
  @NonNull
  public static FragmentUserMineBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id kept for the error message.
    int id;
    // The labelled block has no normal exit besides the return at its end, so the code after it
    // runs only through a break, with id holding the id whose lookup failed. The label shares its
    // name with the String local below; Java keeps labels and variables in separate namespaces, so
    // they do not clash.
    missingId: {
      // Setting id before each lookup keeps it pointing at the view being searched for at the
      // moment of any break. ViewBindings.findChildViewById searches the views under rootView for
      // this id and yields null when none matches.
      id = R.id.mine_boss_manage;
      LinearLayout mineBossManage = ViewBindings.findChildViewById(rootView, id);
      if (mineBossManage == null) {
        break missingId;
      }

      id = R.id.mine_branch_manage;
      LinearLayout mineBranchManage = ViewBindings.findChildViewById(rootView, id);
      if (mineBranchManage == null) {
        break missingId;
      }

      id = R.id.mine_code_duration;
      LinearLayout mineCodeDuration = ViewBindings.findChildViewById(rootView, id);
      if (mineCodeDuration == null) {
        break missingId;
      }

      id = R.id.mine_code_pickup;
      LinearLayout mineCodePickup = ViewBindings.findChildViewById(rootView, id);
      if (mineCodePickup == null) {
        break missingId;
      }

      id = R.id.mine_code_welfare;
      LinearLayout mineCodeWelfare = ViewBindings.findChildViewById(rootView, id);
      if (mineCodeWelfare == null) {
        break missingId;
      }

      id = R.id.mine_complaint_hotline;
      TextView mineComplaintHotline = ViewBindings.findChildViewById(rootView, id);
      if (mineComplaintHotline == null) {
        break missingId;
      }

      // mineContent is a ConstraintLayout while its neighbours are LinearLayouts; the generic
      // lookup is cast to whatever type the local declares, so that type and the widget class in
      // the layout must agree.
      id = R.id.mine_content;
      ConstraintLayout mineContent = ViewBindings.findChildViewById(rootView, id);
      if (mineContent == null) {
        break missingId;
      }

      id = R.id.mine_coupon;
      LinearLayout mineCoupon = ViewBindings.findChildViewById(rootView, id);
      if (mineCoupon == null) {
        break missingId;
      }

      id = R.id.mine_coupon_value;
      TextView mineCouponValue = ViewBindings.findChildViewById(rootView, id);
      if (mineCouponValue == null) {
        break missingId;
      }

      id = R.id.mine_customer_service;
      LinearLayout mineCustomerService = ViewBindings.findChildViewById(rootView, id);
      if (mineCustomerService == null) {
        break missingId;
      }

      id = R.id.mine_header_layout;
      LinearLayout mineHeaderLayout = ViewBindings.findChildViewById(rootView, id);
      if (mineHeaderLayout == null) {
        break missingId;
      }

      id = R.id.mine_integral;
      LinearLayout mineIntegral = ViewBindings.findChildViewById(rootView, id);
      if (mineIntegral == null) {
        break missingId;
      }

      id = R.id.mine_integral_value;
      TextView mineIntegralValue = ViewBindings.findChildViewById(rootView, id);
      if (mineIntegralValue == null) {
        break missingId;
      }

      id = R.id.mine_live_address;
      TextView mineLiveAddress = ViewBindings.findChildViewById(rootView, id);
      if (mineLiveAddress == null) {
        break missingId;
      }

      id = R.id.mine_live_bind_store;
      TextView mineLiveBindStore = ViewBindings.findChildViewById(rootView, id);
      if (mineLiveBindStore == null) {
        break missingId;
      }

      id = R.id.mine_live_body;
      FrameLayout mineLiveBody = ViewBindings.findChildViewById(rootView, id);
      if (mineLiveBody == null) {
        break missingId;
      }

      id = R.id.mine_live_icon;
      ImageView mineLiveIcon = ViewBindings.findChildViewById(rootView, id);
      if (mineLiveIcon == null) {
        break missingId;
      }

      id = R.id.mine_live_inner;
      LinearLayout mineLiveInner = ViewBindings.findChildViewById(rootView, id);
      if (mineLiveInner == null) {
        break missingId;
      }

      id = R.id.mine_live_logo;
      ShapeableImageView mineLiveLogo = ViewBindings.findChildViewById(rootView, id);
      if (mineLiveLogo == null) {
        break missingId;
      }

      id = R.id.mine_live_name;
      TextView mineLiveName = ViewBindings.findChildViewById(rootView, id);
      if (mineLiveName == null) {
        break missingId;
      }

      id = R.id.mine_live_room;
      LinearLayout mineLiveRoom = ViewBindings.findChildViewById(rootView, id);
      if (mineLiveRoom == null) {
        break missingId;
      }

      id = R.id.mine_live_search_store;
      TextView mineLiveSearchStore = ViewBindings.findChildViewById(rootView, id);
      if (mineLiveSearchStore == null) {
        break missingId;
      }

      id = R.id.mine_live_store;
      TextView mineLiveStore = ViewBindings.findChildViewById(rootView, id);
      if (mineLiveStore == null) {
        break missingId;
      }

      id = R.id.mine_live_title;
      TextView mineLiveTitle = ViewBindings.findChildViewById(rootView, id);
      if (mineLiveTitle == null) {
        break missingId;
      }

      id = R.id.mine_live_uid;
      TextView mineLiveUid = ViewBindings.findChildViewById(rootView, id);
      if (mineLiveUid == null) {
        break missingId;
      }

      id = R.id.mine_live_unbound;
      LinearLayout mineLiveUnbound = ViewBindings.findChildViewById(rootView, id);
      if (mineLiveUnbound == null) {
        break missingId;
      }

      id = R.id.mine_online_customer_service;
      UserCustomerServiceFloatingView mineOnlineCustomerService = ViewBindings.findChildViewById(rootView, id);
      if (mineOnlineCustomerService == null) {
        break missingId;
      }

      id = R.id.mine_order_all;
      LinearLayout mineOrderAll = ViewBindings.findChildViewById(rootView, id);
      if (mineOrderAll == null) {
        break missingId;
      }

      id = R.id.mine_order_delivering;
      LinearLayout mineOrderDelivering = ViewBindings.findChildViewById(rootView, id);
      if (mineOrderDelivering == null) {
        break missingId;
      }

      id = R.id.mine_order_delivering_badge;
      TextView mineOrderDeliveringBadge = ViewBindings.findChildViewById(rootView, id);
      if (mineOrderDeliveringBadge == null) {
        break missingId;
      }

      id = R.id.mine_order_layout;
      LinearLayout mineOrderLayout = ViewBindings.findChildViewById(rootView, id);
      if (mineOrderLayout == null) {
        break missingId;
      }

      id = R.id.mine_order_preparing;
      LinearLayout mineOrderPreparing = ViewBindings.findChildViewById(rootView, id);
      if (mineOrderPreparing == null) {
        break missingId;
      }

      id = R.id.mine_order_preparing_badge;
      TextView mineOrderPreparingBadge = ViewBindings.findChildViewById(rootView, id);
      if (mineOrderPreparingBadge == null) {
        break missingId;
      }

      id = R.id.mine_order_title;
      TextView mineOrderTitle = ViewBindings.findChildViewById(rootView, id);
      if (mineOrderTitle == null) {
        break missingId;
      }

      id = R.id.mine_order_to_pickup;
      LinearLayout mineOrderToPickup = ViewBindings.findChildViewById(rootView, id);
      if (mineOrderToPickup == null) {
        break missingId;
      }

      id = R.id.mine_order_to_pickup_badge;
      TextView mineOrderToPickupBadge = ViewBindings.findChildViewById(rootView, id);
      if (mineOrderToPickupBadge == null) {
        break missingId;
      }

      id = R.id.mine_order_to_send;
      LinearLayout mineOrderToSend = ViewBindings.findChildViewById(rootView, id);
      if (mineOrderToSend == null) {
        break missingId;
      }

      id = R.id.mine_order_to_send_badge;
      TextView mineOrderToSendBadge = ViewBindings.findChildViewById(rootView, id);
      if (mineOrderToSendBadge == null) {
        break missingId;
      }

      id = R.id.mine_product_supplement;
      LinearLayout mineProductSupplement = ViewBindings.findChildViewById(rootView, id);
      if (mineProductSupplement == null) {
        break missingId;
      }

      id = R.id.mine_refresh_layout;
      SwipeRefreshLayout mineRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (mineRefreshLayout == null) {
        break missingId;
      }

      // Lookups run in a fixed order, and that order decides which id an error names. Example: if
      // both mine_scan and mine_version are absent, the break happens here with id set to
      // R.id.mine_scan, and mine_version is never searched.
      id = R.id.mine_scan;
      ImageButton mineScan = ViewBindings.findChildViewById(rootView, id);
      if (mineScan == null) {
        break missingId;
      }

      id = R.id.mine_scroll;
      NestedScrollView mineScroll = ViewBindings.findChildViewById(rootView, id);
      if (mineScroll == null) {
        break missingId;
      }

      id = R.id.mine_sections;
      LinearLayout mineSections = ViewBindings.findChildViewById(rootView, id);
      if (mineSections == null) {
        break missingId;
      }

      id = R.id.mine_store_manage;
      LinearLayout mineStoreManage = ViewBindings.findChildViewById(rootView, id);
      if (mineStoreManage == null) {
        break missingId;
      }

      id = R.id.mine_store_service_layout;
      LinearLayout mineStoreServiceLayout = ViewBindings.findChildViewById(rootView, id);
      if (mineStoreServiceLayout == null) {
        break missingId;
      }

      id = R.id.mine_store_service_title;
      TextView mineStoreServiceTitle = ViewBindings.findChildViewById(rootView, id);
      if (mineStoreServiceTitle == null) {
        break missingId;
      }

      id = R.id.mine_supervisor_manage;
      LinearLayout mineSupervisorManage = ViewBindings.findChildViewById(rootView, id);
      if (mineSupervisorManage == null) {
        break missingId;
      }

      id = R.id.mine_switch_live_room;
      ImageButton mineSwitchLiveRoom = ViewBindings.findChildViewById(rootView, id);
      if (mineSwitchLiveRoom == null) {
        break missingId;
      }

      id = R.id.mine_version;
      TextView mineVersion = ViewBindings.findChildViewById(rootView, id);
      if (mineVersion == null) {
        break missingId;
      }

      // Declared as plain View, so this lookup and the next cannot fail on the cast; only absence
      // of the id stops them.
      id = R.id.mine_version_line_end;
      View mineVersionLineEnd = ViewBindings.findChildViewById(rootView, id);
      if (mineVersionLineEnd == null) {
        break missingId;
      }

      id = R.id.mine_version_line_start;
      View mineVersionLineStart = ViewBindings.findChildViewById(rootView, id);
      if (mineVersionLineStart == null) {
        break missingId;
      }

      id = R.id.mine_version_row;
      ConstraintLayout mineVersionRow = ViewBindings.findChildViewById(rootView, id);
      if (mineVersionRow == null) {
        break missingId;
      }

      id = R.id.mine_version_update;
      TextView mineVersionUpdate = ViewBindings.findChildViewById(rootView, id);
      if (mineVersionUpdate == null) {
        break missingId;
      }

      id = R.id.mine_welfare_mall;
      LinearLayout mineWelfareMall = ViewBindings.findChildViewById(rootView, id);
      if (mineWelfareMall == null) {
        break missingId;
      }

      // Last lookup; once it succeeds every local is non-null and control falls through to the
      // constructor call.
      id = R.id.rl_mine_ad_view;
      RelativeLayout rlMineAdView = ViewBindings.findChildViewById(rootView, id);
      if (rlMineAdView == null) {
        break missingId;
      }

      // The FrameLayout cast runs only after every child lookup has succeeded, so a missing child
      // is reported before a root of the wrong type, which fails here with ClassCastException. The
      // argument list must stay in the constructor's parameter order.
      return new FragmentUserMineBinding((FrameLayout) rootView, mineBossManage, mineBranchManage,
          mineCodeDuration, mineCodePickup, mineCodeWelfare, mineComplaintHotline, mineContent,
          mineCoupon, mineCouponValue, mineCustomerService, mineHeaderLayout, mineIntegral,
          mineIntegralValue, mineLiveAddress, mineLiveBindStore, mineLiveBody, mineLiveIcon,
          mineLiveInner, mineLiveLogo, mineLiveName, mineLiveRoom, mineLiveSearchStore, mineLiveStore,
          mineLiveTitle, mineLiveUid, mineLiveUnbound, mineOnlineCustomerService, mineOrderAll,
          mineOrderDelivering, mineOrderDeliveringBadge, mineOrderLayout, mineOrderPreparing,
          mineOrderPreparingBadge, mineOrderTitle, mineOrderToPickup, mineOrderToPickupBadge,
          mineOrderToSend, mineOrderToSendBadge, mineProductSupplement, mineRefreshLayout, mineScan,
          mineScroll, mineSections, mineStoreManage, mineStoreServiceLayout, mineStoreServiceTitle,
          mineSupervisorManage, mineSwitchLiveRoom, mineVersion, mineVersionLineEnd,
          mineVersionLineStart, mineVersionRow, mineVersionUpdate, mineWelfareMall, rlMineAdView);
    }
    // The id always comes from R, so getResourceName yields a full name such as
    // "com.brivelix.user.impl:id/mine_scan". Only the first missing view is reported, even if
    // several are absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only through a break. The message is the fixed prefix followed by the resource name
    // of the failed id. Throwing here means bind never returns null, matching its @NonNull return.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
