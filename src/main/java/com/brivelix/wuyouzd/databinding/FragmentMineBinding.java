/*
 * Holds typed references to the views of the fragment_mine layout so callers can use fields
 * instead of repeated findViewById calls. There are two ways to get one: the two inflate methods,
 * which both end in bind, or a direct call to bind on a view tree inflated elsewhere. bind looks
 * up each ID below the root in a fixed order and builds the object only when every lookup
 * succeeds; otherwise it throws and names the first absent ID. The root must be a
 * SmartRefreshLayout, and that same root object is exposed both as rootView and as refreshLayout.
 */
package com.brivelix.wuyouzd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelix.wuyouzd.R;
import com.hjq.shape.layout.ShapeConstraintLayout;
import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.view.ShapeTextView;
import com.hjq.shape.view.ShapeView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.meldatra.libbase.view.widget.DrawableTextView;

/**
 * Implementing ViewBinding lets code typed against that interface reach the root through getRoot.
 * Every field is final and set only in the constructor, so an instance always points at the one
 * tree it was bound to; inflating again yields a new instance with new views.
 */
public final class FragmentMineBinding implements ViewBinding {
  /**
   * bind casts the view it receives to this type, so a tree whose root is any other class fails
   * with ClassCastException instead of producing a binding.
   */
  @NonNull
  public final SmartRefreshLayout rootView;


  @NonNull
  public final TextView allOrders;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final ImageView bgTop;

  /**
   * bhz, bhzCount and bhzLayout are three independent lookups, each searched from the root by its
   * own ID. This class records no parent and child relation between them, and the same three-field
   * pattern repeats for dfh, dth and psz.
   */
  @NonNull
  public final TextView bhz;

  @NonNull
  public final TextView bhzCount;

  @NonNull
  public final ConstraintLayout bhzLayout;

  @NonNull
  public final TextView bossManager;

  /**
   * ShapeTextView is still a TextView, so text can be set on it as usual. The view found for this
   * ID must be that class or a subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final ShapeTextView centerPubGrowthValue;

  @NonNull
  public final LinearLayout centerPubGrowthValueLayout;

  @NonNull
  public final ShapeTextView centerPubIntegralValue;

  @NonNull
  public final ConstraintLayout couponLayout;

  @NonNull
  public final TextView customerService;

  @NonNull
  public final TextView dfh;

  @NonNull
  public final TextView dfhCount;

  @NonNull
  public final ConstraintLayout dfhLayout;

  @NonNull
  public final LinearLayoutCompat discountCouponLayout;

  @NonNull
  public final TextView discountCouponTitle;

  @NonNull
  public final TextView discountCouponValue;

  @NonNull
  public final TextView dth;

  @NonNull
  public final TextView dthCount;

  @NonNull
  public final ConstraintLayout dthLayout;

  @NonNull
  public final TextView durationCode;

  @NonNull
  public final ImageView editProfile;

  @NonNull
  public final TextView feedback;

  @NonNull
  public final LinearLayoutCompat integralLayout;

  @NonNull
  public final ImageView integralMall;

  @NonNull
  public final ShapeConstraintLayout integralMallLayout;

  @NonNull
  public final TextView integralMallTitle;

  @NonNull
  public final TextView integralMallValue;

  @NonNull
  public final TextView integralTitle;

  @NonNull
  public final TextView integralValue;

  @NonNull
  public final TextView login;

  @NonNull
  public final TextView memberDName;

  /**
   * Unlike its neighbours, this field is declared as AppCompatTextView rather than TextView. The
   * view object found for member_d_time must therefore be an AppCompatTextView or a subclass of
   * it, or bind throws ClassCastException.
   */
  @NonNull
  public final AppCompatTextView memberDTime;

  @NonNull
  public final LinearLayout memberDisplayLayout;

  @NonNull
  public final ShapeLinearLayout menuLayout;

  @NonNull
  public final FrameLayout nativeAd;

  @NonNull
  public final TextView nickname;

  @NonNull
  public final ShapeLinearLayout orderLayout;

  @NonNull
  public final TextView pickupCode;

  @NonNull
  public final TextView psz;

  @NonNull
  public final TextView pszCount;

  @NonNull
  public final ConstraintLayout pszLayout;

  @NonNull
  public final LinearLayoutCompat qrcodeLayout;

  /**
   * This is not a separate view. bind fills it with the same root object it passes as rootView, so
   * both fields always refer to one SmartRefreshLayout.
   */
  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final TextView registerTime;

  @NonNull
  public final TextView scanQrcode;

  @NonNull
  public final TextView scanQrcode2;

  @NonNull
  public final TextView shopApply;

  @NonNull
  public final TextView shopManagerBd;

  @NonNull
  public final ShapeView shopManagerBg;

  @NonNull
  public final TextView shopManagerEnter;

  @NonNull
  public final ImageView shopManagerIcon;

  @NonNull
  public final ConstraintLayout shopManagerLayout;

  @NonNull
  public final TextView shopManagerTitle;

  @NonNull
  public final FrameLayout signIn;

  /**
   * A Space draws nothing and only takes up layout room. Even so, it is a required lookup, so
   * removing it from the layout makes bind throw.
   */
  @NonNull
  public final Space space;

  /**
   * DrawableTextView comes from the libbase module. The view found under star_level must be that
   * class or a subclass of it.
   */
  @NonNull
  public final DrawableTextView starLevel;

  /**
   * Despite its name, this field is a Space rather than a guideline widget. bind requires it like
   * any other field.
   */
  @NonNull
  public final Space starLevelGuideLine;

  @NonNull
  public final TextView subsidiaryManager;

  @NonNull
  public final ImageView systemSetting;

  @NonNull
  public final TextView tenantAccount;

  /**
   * Only the reference is captured here. An adapter and a layout manager still have to be set on
   * it elsewhere before it shows any rows.
   */
  @NonNull
  public final RecyclerView tenantList;

  /**
   * This view is bound separately from tenantList, and nothing in this class links the two.
   * Showing one or hiding the other is left to the caller.
   */
  @NonNull
  public final ShapeLinearLayout tenantListEmptyView;

  @NonNull
  public final TextView tenantListHint;

  @NonNull
  public final ShapeConstraintLayout tenantListLayout;

  @NonNull
  public final TextView tenantListTitle;

  @NonNull
  public final LinearLayout topLayout;

  @NonNull
  public final TextView userId;

  @NonNull
  public final ImageView userIdCopy;

  @NonNull
  public final ConstraintLayout userProfile;

  @NonNull
  public final ConstraintLayout userProfileLayout;

  @NonNull
  public final TextView welfareCode;

  public FragmentMineBinding(@NonNull SmartRefreshLayout rootView, @NonNull TextView allOrders,
      @NonNull ImageView avatar, @NonNull ImageView bgTop, @NonNull TextView bhz,
      @NonNull TextView bhzCount, @NonNull ConstraintLayout bhzLayout,
      @NonNull TextView bossManager, @NonNull ShapeTextView centerPubGrowthValue,
      @NonNull LinearLayout centerPubGrowthValueLayout,
      @NonNull ShapeTextView centerPubIntegralValue, @NonNull ConstraintLayout couponLayout,
      @NonNull TextView customerService, @NonNull TextView dfh, @NonNull TextView dfhCount,
      @NonNull ConstraintLayout dfhLayout, @NonNull LinearLayoutCompat discountCouponLayout,
      @NonNull TextView discountCouponTitle, @NonNull TextView discountCouponValue,
      @NonNull TextView dth, @NonNull TextView dthCount, @NonNull ConstraintLayout dthLayout,
      @NonNull TextView durationCode, @NonNull ImageView editProfile, @NonNull TextView feedback,
      @NonNull LinearLayoutCompat integralLayout, @NonNull ImageView integralMall,
      @NonNull ShapeConstraintLayout integralMallLayout, @NonNull TextView integralMallTitle,
      @NonNull TextView integralMallValue, @NonNull TextView integralTitle,
      @NonNull TextView integralValue, @NonNull TextView login, @NonNull TextView memberDName,
      @NonNull AppCompatTextView memberDTime, @NonNull LinearLayout memberDisplayLayout,
      @NonNull ShapeLinearLayout menuLayout, @NonNull FrameLayout nativeAd,
      @NonNull TextView nickname, @NonNull ShapeLinearLayout orderLayout,
      @NonNull TextView pickupCode, @NonNull TextView psz, @NonNull TextView pszCount,
      @NonNull ConstraintLayout pszLayout, @NonNull LinearLayoutCompat qrcodeLayout,
      @NonNull SmartRefreshLayout refreshLayout, @NonNull TextView registerTime,
      @NonNull TextView scanQrcode, @NonNull TextView scanQrcode2, @NonNull TextView shopApply,
      @NonNull TextView shopManagerBd, @NonNull ShapeView shopManagerBg,
      @NonNull TextView shopManagerEnter, @NonNull ImageView shopManagerIcon,
      @NonNull ConstraintLayout shopManagerLayout, @NonNull TextView shopManagerTitle,
      @NonNull FrameLayout signIn, @NonNull Space space, @NonNull DrawableTextView starLevel,
      @NonNull Space starLevelGuideLine, @NonNull TextView subsidiaryManager,
      @NonNull ImageView systemSetting, @NonNull TextView tenantAccount,
      @NonNull RecyclerView tenantList, @NonNull ShapeLinearLayout tenantListEmptyView,
      @NonNull TextView tenantListHint, @NonNull ShapeConstraintLayout tenantListLayout,
      @NonNull TextView tenantListTitle, @NonNull LinearLayout topLayout, @NonNull TextView userId,
      @NonNull ImageView userIdCopy, @NonNull ConstraintLayout userProfile,
      @NonNull ConstraintLayout userProfileLayout, @NonNull TextView welfareCode) {
    // When built through bind, this assignment and the refreshLayout one below receive the same
    // object.
    this.rootView = rootView;
    this.allOrders = allOrders;
    this.avatar = avatar;
    this.bgTop = bgTop;
    this.bhz = bhz;
    this.bhzCount = bhzCount;
    this.bhzLayout = bhzLayout;
    this.bossManager = bossManager;
    this.centerPubGrowthValue = centerPubGrowthValue;
    this.centerPubGrowthValueLayout = centerPubGrowthValueLayout;
    this.centerPubIntegralValue = centerPubIntegralValue;
    this.couponLayout = couponLayout;
    this.customerService = customerService;
    this.dfh = dfh;
    this.dfhCount = dfhCount;
    this.dfhLayout = dfhLayout;
    this.discountCouponLayout = discountCouponLayout;
    this.discountCouponTitle = discountCouponTitle;
    this.discountCouponValue = discountCouponValue;
    this.dth = dth;
    this.dthCount = dthCount;
    this.dthLayout = dthLayout;
    this.durationCode = durationCode;
    this.editProfile = editProfile;
    this.feedback = feedback;
    this.integralLayout = integralLayout;
    this.integralMall = integralMall;
    this.integralMallLayout = integralMallLayout;
    this.integralMallTitle = integralMallTitle;
    this.integralMallValue = integralMallValue;
    this.integralTitle = integralTitle;
    this.integralValue = integralValue;
    this.login = login;
    this.memberDName = memberDName;
    this.memberDTime = memberDTime;
    this.memberDisplayLayout = memberDisplayLayout;
    this.menuLayout = menuLayout;
    this.nativeAd = nativeAd;
    this.nickname = nickname;
    this.orderLayout = orderLayout;
    this.pickupCode = pickupCode;
    this.psz = psz;
    this.pszCount = pszCount;
    this.pszLayout = pszLayout;
    this.qrcodeLayout = qrcodeLayout;
    this.refreshLayout = refreshLayout;
    this.registerTime = registerTime;
    this.scanQrcode = scanQrcode;
    this.scanQrcode2 = scanQrcode2;
    this.shopApply = shopApply;
    this.shopManagerBd = shopManagerBd;
    this.shopManagerBg = shopManagerBg;
    this.shopManagerEnter = shopManagerEnter;
    this.shopManagerIcon = shopManagerIcon;
    this.shopManagerLayout = shopManagerLayout;
    this.shopManagerTitle = shopManagerTitle;
    this.signIn = signIn;
    this.space = space;
    this.starLevel = starLevel;
    this.starLevelGuideLine = starLevelGuideLine;
    this.subsidiaryManager = subsidiaryManager;
    this.systemSetting = systemSetting;
    this.tenantAccount = tenantAccount;
    this.tenantList = tenantList;
    this.tenantListEmptyView = tenantListEmptyView;
    this.tenantListHint = tenantListHint;
    this.tenantListLayout = tenantListLayout;
    this.tenantListTitle = tenantListTitle;
    this.topLayout = topLayout;
    this.userId = userId;
    this.userIdCopy = userIdCopy;
    this.userProfile = userProfile;
    this.userProfileLayout = userProfileLayout;
    this.welfareCode = welfareCode;
  }

  /**
   * The covariant return type narrows ViewBinding's View to SmartRefreshLayout, so callers get
   * refresh-layout methods without a cast.
   */
  @Override
  @NonNull
  public SmartRefreshLayout getRoot() {
    // Returns the stored field, so every call yields the same root instance.
    return rootView;
  }

  /**
   * Inflating with a null parent means the root's layout_ attributes have no parent to turn them
   * into LayoutParams, so they are dropped. Whoever later adds the root to a container supplies
   * its params.
   */
  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is always told not to attach, so the parent is used only to build LayoutParams
   * for the root; attachment happens afterwards through addView. Passing attachToParent as true
   * with a null parent fails at addView with a NullPointerException.
   */
  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value as the layout root. With true, LayoutInflater returns
    // the parent instead, and bind would then search and cast the wrong view.
    View root = inflater.inflate(R.layout.fragment_mine, parent, false);
    if (attachToParent) {
      // The root is appended as the parent's last child and already carries the LayoutParams the
      // inflater generated from that parent.
      parent.addView(root);
    }
    // Lookups run only after attachment. If a required view is missing, the exception is thrown
    // with the root already added to the parent.
    return bind(root);
  }

  /**
   * Works on any tree rooted at this layout's root, whether it was just inflated here or inflated
   * elsewhere. It neither inflates nor attaches anything; it only finds views, so calling it twice
   * on the same root returns two objects that share the same views.
   */
  @NonNull
  public static FragmentMineBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one aborts with its ID.
    int id;
    // The labeled block lets every failed lookup jump to the single error path below, with id
    // still holding the ID that failed. The success path returns from inside the block, so the
    // code after it runs only on failure.
    missingId: {
      // The IDs are tried in alphabetical order of their names, from all_orders to welfare_code.
      // When several views are missing, only the first one in that order is reported.
      id = R.id.all_orders;
      // findChildViewById searches the views below rootView, not rootView itself. Its generic
      // result is cast to the declared local type on assignment, so a view found under this ID but
      // of an incompatible class throws ClassCastException here, before the null check is reached.
      TextView allOrders = ViewBindings.findChildViewById(rootView, id);
      if (allOrders == null) {
        break missingId;
      }

      // Worked case: if all_orders is present but avatar is absent, the break below leaves id
      // equal to R.id.avatar. None of the later IDs are searched, and the exception message names
      // the avatar resource.
      id = R.id.avatar;
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.bg_top;
      ImageView bgTop = ViewBindings.findChildViewById(rootView, id);
      if (bgTop == null) {
        break missingId;
      }

      id = R.id.bhz;
      TextView bhz = ViewBindings.findChildViewById(rootView, id);
      if (bhz == null) {
        break missingId;
      }

      id = R.id.bhz_count;
      TextView bhzCount = ViewBindings.findChildViewById(rootView, id);
      if (bhzCount == null) {
        break missingId;
      }

      id = R.id.bhz_layout;
      ConstraintLayout bhzLayout = ViewBindings.findChildViewById(rootView, id);
      if (bhzLayout == null) {
        break missingId;
      }

      id = R.id.boss_manager;
      TextView bossManager = ViewBindings.findChildViewById(rootView, id);
      if (bossManager == null) {
        break missingId;
      }

      id = R.id.center_pub_growth_value;
      ShapeTextView centerPubGrowthValue = ViewBindings.findChildViewById(rootView, id);
      if (centerPubGrowthValue == null) {
        break missingId;
      }

      id = R.id.center_pub_growth_value_layout;
      LinearLayout centerPubGrowthValueLayout = ViewBindings.findChildViewById(rootView, id);
      if (centerPubGrowthValueLayout == null) {
        break missingId;
      }

      id = R.id.center_pub_integral_value;
      ShapeTextView centerPubIntegralValue = ViewBindings.findChildViewById(rootView, id);
      if (centerPubIntegralValue == null) {
        break missingId;
      }

      id = R.id.coupon_layout;
      ConstraintLayout couponLayout = ViewBindings.findChildViewById(rootView, id);
      if (couponLayout == null) {
        break missingId;
      }

      id = R.id.customer_service;
      TextView customerService = ViewBindings.findChildViewById(rootView, id);
      if (customerService == null) {
        break missingId;
      }

      id = R.id.dfh;
      TextView dfh = ViewBindings.findChildViewById(rootView, id);
      if (dfh == null) {
        break missingId;
      }

      id = R.id.dfh_count;
      TextView dfhCount = ViewBindings.findChildViewById(rootView, id);
      if (dfhCount == null) {
        break missingId;
      }

      id = R.id.dfh_layout;
      ConstraintLayout dfhLayout = ViewBindings.findChildViewById(rootView, id);
      if (dfhLayout == null) {
        break missingId;
      }

      id = R.id.discount_coupon_layout;
      LinearLayoutCompat discountCouponLayout = ViewBindings.findChildViewById(rootView, id);
      if (discountCouponLayout == null) {
        break missingId;
      }

      id = R.id.discount_coupon_title;
      TextView discountCouponTitle = ViewBindings.findChildViewById(rootView, id);
      if (discountCouponTitle == null) {
        break missingId;
      }

      id = R.id.discount_coupon_value;
      TextView discountCouponValue = ViewBindings.findChildViewById(rootView, id);
      if (discountCouponValue == null) {
        break missingId;
      }

      id = R.id.dth;
      TextView dth = ViewBindings.findChildViewById(rootView, id);
      if (dth == null) {
        break missingId;
      }

      id = R.id.dth_count;
      TextView dthCount = ViewBindings.findChildViewById(rootView, id);
      if (dthCount == null) {
        break missingId;
      }

      id = R.id.dth_layout;
      ConstraintLayout dthLayout = ViewBindings.findChildViewById(rootView, id);
      if (dthLayout == null) {
        break missingId;
      }

      id = R.id.duration_code;
      TextView durationCode = ViewBindings.findChildViewById(rootView, id);
      if (durationCode == null) {
        break missingId;
      }

      id = R.id.edit_profile;
      ImageView editProfile = ViewBindings.findChildViewById(rootView, id);
      if (editProfile == null) {
        break missingId;
      }

      id = R.id.feedback;
      TextView feedback = ViewBindings.findChildViewById(rootView, id);
      if (feedback == null) {
        break missingId;
      }

      id = R.id.integral_layout;
      LinearLayoutCompat integralLayout = ViewBindings.findChildViewById(rootView, id);
      if (integralLayout == null) {
        break missingId;
      }

      id = R.id.integral_mall;
      ImageView integralMall = ViewBindings.findChildViewById(rootView, id);
      if (integralMall == null) {
        break missingId;
      }

      id = R.id.integral_mall_layout;
      ShapeConstraintLayout integralMallLayout = ViewBindings.findChildViewById(rootView, id);
      if (integralMallLayout == null) {
        break missingId;
      }

      id = R.id.integral_mall_title;
      TextView integralMallTitle = ViewBindings.findChildViewById(rootView, id);
      if (integralMallTitle == null) {
        break missingId;
      }

      id = R.id.integral_mall_value;
      TextView integralMallValue = ViewBindings.findChildViewById(rootView, id);
      if (integralMallValue == null) {
        break missingId;
      }

      id = R.id.integral_title;
      TextView integralTitle = ViewBindings.findChildViewById(rootView, id);
      if (integralTitle == null) {
        break missingId;
      }

      id = R.id.integral_value;
      TextView integralValue = ViewBindings.findChildViewById(rootView, id);
      if (integralValue == null) {
        break missingId;
      }

      id = R.id.login;
      TextView login = ViewBindings.findChildViewById(rootView, id);
      if (login == null) {
        break missingId;
      }

      id = R.id.member_d_name;
      TextView memberDName = ViewBindings.findChildViewById(rootView, id);
      if (memberDName == null) {
        break missingId;
      }

      id = R.id.member_d_time;
      AppCompatTextView memberDTime = ViewBindings.findChildViewById(rootView, id);
      if (memberDTime == null) {
        break missingId;
      }

      id = R.id.member_display_layout;
      LinearLayout memberDisplayLayout = ViewBindings.findChildViewById(rootView, id);
      if (memberDisplayLayout == null) {
        break missingId;
      }

      id = R.id.menu_layout;
      ShapeLinearLayout menuLayout = ViewBindings.findChildViewById(rootView, id);
      if (menuLayout == null) {
        break missingId;
      }

      id = R.id.native_ad;
      FrameLayout nativeAd = ViewBindings.findChildViewById(rootView, id);
      if (nativeAd == null) {
        break missingId;
      }

      id = R.id.nickname;
      TextView nickname = ViewBindings.findChildViewById(rootView, id);
      if (nickname == null) {
        break missingId;
      }

      id = R.id.order_layout;
      ShapeLinearLayout orderLayout = ViewBindings.findChildViewById(rootView, id);
      if (orderLayout == null) {
        break missingId;
      }

      id = R.id.pickup_code;
      TextView pickupCode = ViewBindings.findChildViewById(rootView, id);
      if (pickupCode == null) {
        break missingId;
      }

      id = R.id.psz;
      TextView psz = ViewBindings.findChildViewById(rootView, id);
      if (psz == null) {
        break missingId;
      }

      id = R.id.psz_count;
      TextView pszCount = ViewBindings.findChildViewById(rootView, id);
      if (pszCount == null) {
        break missingId;
      }

      id = R.id.psz_layout;
      ConstraintLayout pszLayout = ViewBindings.findChildViewById(rootView, id);
      if (pszLayout == null) {
        break missingId;
      }

      id = R.id.qrcode_layout;
      LinearLayoutCompat qrcodeLayout = ViewBindings.findChildViewById(rootView, id);
      if (qrcodeLayout == null) {
        break missingId;
      }

      // refreshLayout is not searched by ID; it is the root itself, cast here. This cast comes
      // after the qrcode_layout lookup, so a tree missing a view earlier in the order reports that
      // ID. A tree that has all those earlier views but a root of another class throws
      // ClassCastException at this line instead.
      SmartRefreshLayout refreshLayout = (SmartRefreshLayout) rootView;

      id = R.id.register_time;
      TextView registerTime = ViewBindings.findChildViewById(rootView, id);
      if (registerTime == null) {
        break missingId;
      }

      id = R.id.scan_qrcode;
      TextView scanQrcode = ViewBindings.findChildViewById(rootView, id);
      if (scanQrcode == null) {
        break missingId;
      }

      // scan_qrcode2 is a separate required ID from scan_qrcode, so both views must exist for
      // binding to succeed.
      id = R.id.scan_qrcode2;
      TextView scanQrcode2 = ViewBindings.findChildViewById(rootView, id);
      if (scanQrcode2 == null) {
        break missingId;
      }

      id = R.id.shop_apply;
      TextView shopApply = ViewBindings.findChildViewById(rootView, id);
      if (shopApply == null) {
        break missingId;
      }

      id = R.id.shop_manager_bd;
      TextView shopManagerBd = ViewBindings.findChildViewById(rootView, id);
      if (shopManagerBd == null) {
        break missingId;
      }

      id = R.id.shop_manager_bg;
      ShapeView shopManagerBg = ViewBindings.findChildViewById(rootView, id);
      if (shopManagerBg == null) {
        break missingId;
      }

      id = R.id.shop_manager_enter;
      TextView shopManagerEnter = ViewBindings.findChildViewById(rootView, id);
      if (shopManagerEnter == null) {
        break missingId;
      }

      id = R.id.shop_manager_icon;
      ImageView shopManagerIcon = ViewBindings.findChildViewById(rootView, id);
      if (shopManagerIcon == null) {
        break missingId;
      }

      id = R.id.shop_manager_layout;
      ConstraintLayout shopManagerLayout = ViewBindings.findChildViewById(rootView, id);
      if (shopManagerLayout == null) {
        break missingId;
      }

      id = R.id.shop_manager_title;
      TextView shopManagerTitle = ViewBindings.findChildViewById(rootView, id);
      if (shopManagerTitle == null) {
        break missingId;
      }

      id = R.id.sign_in;
      FrameLayout signIn = ViewBindings.findChildViewById(rootView, id);
      if (signIn == null) {
        break missingId;
      }

      id = R.id.space;
      Space space = ViewBindings.findChildViewById(rootView, id);
      if (space == null) {
        break missingId;
      }

      id = R.id.star_level;
      DrawableTextView starLevel = ViewBindings.findChildViewById(rootView, id);
      if (starLevel == null) {
        break missingId;
      }

      id = R.id.star_level_guide_line;
      Space starLevelGuideLine = ViewBindings.findChildViewById(rootView, id);
      if (starLevelGuideLine == null) {
        break missingId;
      }

      id = R.id.subsidiary_manager;
      TextView subsidiaryManager = ViewBindings.findChildViewById(rootView, id);
      if (subsidiaryManager == null) {
        break missingId;
      }

      id = R.id.system_setting;
      ImageView systemSetting = ViewBindings.findChildViewById(rootView, id);
      if (systemSetting == null) {
        break missingId;
      }

      id = R.id.tenant_account;
      TextView tenantAccount = ViewBindings.findChildViewById(rootView, id);
      if (tenantAccount == null) {
        break missingId;
      }

      // A RecyclerView found here is returned as is, with whatever adapter or layout manager it
      // already has; bind sets neither.
      id = R.id.tenant_list;
      RecyclerView tenantList = ViewBindings.findChildViewById(rootView, id);
      if (tenantList == null) {
        break missingId;
      }

      id = R.id.tenant_list_empty_view;
      ShapeLinearLayout tenantListEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (tenantListEmptyView == null) {
        break missingId;
      }

      id = R.id.tenant_list_hint;
      TextView tenantListHint = ViewBindings.findChildViewById(rootView, id);
      if (tenantListHint == null) {
        break missingId;
      }

      id = R.id.tenant_list_layout;
      ShapeConstraintLayout tenantListLayout = ViewBindings.findChildViewById(rootView, id);
      if (tenantListLayout == null) {
        break missingId;
      }

      id = R.id.tenant_list_title;
      TextView tenantListTitle = ViewBindings.findChildViewById(rootView, id);
      if (tenantListTitle == null) {
        break missingId;
      }

      id = R.id.top_layout;
      LinearLayout topLayout = ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      id = R.id.user_id;
      TextView userId = ViewBindings.findChildViewById(rootView, id);
      if (userId == null) {
        break missingId;
      }

      id = R.id.user_id_copy;
      ImageView userIdCopy = ViewBindings.findChildViewById(rootView, id);
      if (userIdCopy == null) {
        break missingId;
      }

      id = R.id.user_profile;
      ConstraintLayout userProfile = ViewBindings.findChildViewById(rootView, id);
      if (userProfile == null) {
        break missingId;
      }

      id = R.id.user_profile_layout;
      ConstraintLayout userProfileLayout = ViewBindings.findChildViewById(rootView, id);
      if (userProfileLayout == null) {
        break missingId;
      }

      // welfare_code is last in the order. A failure reported for this ID means every other
      // required view was found and the root cast already succeeded.
      id = R.id.welfare_code;
      TextView welfareCode = ViewBindings.findChildViewById(rootView, id);
      if (welfareCode == null) {
        break missingId;
      }

      // This line is reached only when every lookup succeeded, so each argument is non-null. The
      // root appears twice, once cast as rootView and once as refreshLayout. The argument order
      // must mirror the constructor's parameter list exactly.
      return new FragmentMineBinding((SmartRefreshLayout) rootView, allOrders, avatar, bgTop, bhz,
          bhzCount, bhzLayout, bossManager, centerPubGrowthValue, centerPubGrowthValueLayout,
          centerPubIntegralValue, couponLayout, customerService, dfh, dfhCount, dfhLayout,
          discountCouponLayout, discountCouponTitle, discountCouponValue, dth, dthCount, dthLayout,
          durationCode, editProfile, feedback, integralLayout, integralMall, integralMallLayout,
          integralMallTitle, integralMallValue, integralTitle, integralValue, login, memberDName,
          memberDTime, memberDisplayLayout, menuLayout, nativeAd, nickname, orderLayout, pickupCode,
          psz, pszCount, pszLayout, qrcodeLayout, refreshLayout, registerTime, scanQrcode,
          scanQrcode2, shopApply, shopManagerBd, shopManagerBg, shopManagerEnter, shopManagerIcon,
          shopManagerLayout, shopManagerTitle, signIn, space, starLevel, starLevelGuideLine,
          subsidiaryManager, systemSetting, tenantAccount, tenantList, tenantListEmptyView,
          tenantListHint, tenantListLayout, tenantListTitle, topLayout, userId, userIdCopy,
          userProfile, userProfileLayout, welfareCode);
    }
    // getResourceName turns the numeric ID into its full name of the form package:id/entry, so the
    // message identifies the view. For example, in the avatar case it ends in id/avatar.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers of bind and of both inflate methods never
    // receive a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
