/*
 * Backs the home screen: it loads banners, awaiting-pickup orders and a product page, and decodes
 * scanned QR text into actions such as binding a store, switching tenant or opening a web page.
 * Results reach observers only as values emitted onto the flows declared in the class; the UI
 * reads those flows. Scanned text passes through a fixed chain of handlers, and the first handler
 * that claims it ends the chain. A tenant switch runs in two steps: switchTenant obtains a token,
 * then fetchUserInfo completes the login and posts HomeRefreshEvent. The shared pagerReq carries
 * paging state from one home load to the next.
 */
package com.brivelix.wuyouzd.vm

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.result.ActivityResult
import com.king.camera.scan.CameraScan
import androidx.lifecycle.viewModelScope
import app.activity.ActivityStack
import api.ApiServiceHolder
import api.ServiceHolder
import api.UrlConfig
import config.AppConfig as AppContextHolder
import app.flow.createLatestFlow
import app.flow.createReplayFlow
import app.flow.createSharedReplayFlow
import app.flow.collectValue
import app.log.XLogger
import app.model.HomePageLoadType
import app.model2.UiState
import app.auth.ResponseCode
import app.util.JsonConfig
import com.brivelix.wuyouzd.bean.other.QrCodeBusiness
import com.brivelix.wuyouzd.bean.request.BindStoreReq
import com.brivelix.wuyouzd.bean.request.PagerReq
import com.brivelix.wuyouzd.bean.request.TenantAuthReq
import com.brivelix.wuyouzd.bean.response.BannerResp
import com.brivelix.wuyouzd.bean.response.PagerResp
import com.brivelix.wuyouzd.bean.response.ProductResp
import com.brivelix.wuyouzd.bean.response.TenantInfo
import com.brivelix.wuyouzd.bean.response.TenantQrCodeData
import com.brivelix.wuyouzd.bean.response.TokenResp
import com.brivelix.wuyouzd.comm.DeepLinkManager
import com.brivelix.wuyouzd.comm.TenantConfigManager
import com.brivelix.wuyouzd.comm.UserManager
import com.brivelix.wuyouzd.comm.UserManager2
import com.brivelix.wuyouzd.hybrid.view.BriveLixX5WebActivity
import com.brivelix.wuyouzd.ui.activity.others.LogReportActivity
import com.meldatra.libbase.eventbus.EventStreams
import com.meldatra.libbase.extensions.request
import com.meldatra.libbase.extensions.requestList
import com.meldatra.libbase.network.base.BaseResponse
import com.meldatra.libbase.extensions.showToast
import com.meldatra.libbase.extensions.toFieldMap
import com.meldatra.libbase.viewmodel.BaseViewModel
import event.HomeRefreshEvent
import kotlinx.coroutines.async
import kotlinx.serialization.SerializationException

/**
 * Every network call goes through the request or requestList helpers as block, start, error and
 * success lambdas, and the success and error lambdas report only by emitting UiState values or
 * toasts.
 */
open class HomeVM : BaseViewModel() {
    override val tag = "HomeVM"

    /**
     * 主界面状态
     */
    val mainState = createSharedReplayFlow<UiState>()

    /**
     * 租户信息获取状态
     */
    val tenantInfoState = createLatestFlow<UiState>()

    /**
     * 扫码绑定状态
     */
    val scanState = createSharedReplayFlow<UiState>()

    /**
     * 租户授权状态
     */
    val authState = createSharedReplayFlow<UiState>()

    /**
     * 轮播列表
     */
    val banners = createReplayFlow<List<BannerResp?>?>()

    /**
     * 待取货订单列表
     */
    val pickUpOrders = createReplayFlow<List<*>?>()

    /**
     * 商品分页（是否刷新，商品列表）
     */
    val productPage = createReplayFlow<Pair<Boolean, List<ProductResp>>>()

    /**
     * 直播间轮播首项
     */
    val liveRoomBanner = createReplayFlow<BannerResp?>()

    /**
     * 全局页码请求参数
     */
    val pagerReq = PagerReq()

    /**
     * Reached from handleTenantQrCode when the QR code's tenant matches the current one. On
     * success, UserManager2.switchStore runs before scanState gets its SuccessState, so observers
     * of that state see the new store already recorded.
     */
    fun bindStore(storeId: String, role: String?) {
        request(
            block = {
                ApiServiceHolder.service.bindStore(BindStoreReq(storeId))
            },
            start = { scanState.tryEmit(UiState.LoadingState) },
            error = { error ->
                XLogger.error(tag, "scanToBind error: ${error.msg}")
                scanState.tryEmit(UiState.ErrorState(error.msg))
            },
            success = {
                XLogger.debug(tag, "scanToBind success: $it")
                UserManager2.switchStore(storeId, role)
                scanState.tryEmit(UiState.SuccessState(null))
            })
    }

    //轮播数据
    fun loadBanners() {
        // With no bound store the call returns quietly, and liveRoomBanner keeps whatever it last
        // emitted.
        if (!UserManager2.hasStore()) {
            return
        }
        request(block = {
            ApiServiceHolder.service.getAppBannerList()
        }, start = {
        }, error = { error ->
            XLogger.error(tag, "getLiveRoomList error: ${error.msg}")
        }, success = {
            it?.let { list ->
                if (list.isNotEmpty()) {
                    // Only the first banner in the list is used as the live-room banner.
                    liveRoomBanner.tryEmit(list[0])
                } else {
                    // An empty list emits null so observers can clear the banner; a null response
                    // emits nothing at all.
                    liveRoomBanner.tryEmit(null)
                }
            }
        })
    }

    /**
     * Checks the latest values of productPage, pickUpOrders and banners, and returns false as soon
     * as any of them holds content. For example, no products, no orders and one banner gives
     * false. liveRoomBanner is not considered.
     */
    fun isHomeEmpty(): Boolean {
        val productPage = productPage.collectValue()
        if (!productPage?.second.isNullOrEmpty()) {
            return false
        }
        val pickUpOrders = pickUpOrders.collectValue()
        if (!pickUpOrders.isNullOrEmpty()) {
            return false
        }
        val carousels = banners.collectValue()
        if (!carousels.isNullOrEmpty()) {
            return false
        }
        return true
    }

    fun loadHomeData(refresh: Boolean) {
        // A missing store is reported as SuccessState(BIND_STORE), not as an error, so the UI
        // receives a load type it can act on.
        if (!UserManager2.hasStore()) {
            XLogger.warn(tag, "loadData: User has not bound a store")
            mainState.tryEmit(UiState.SuccessState(HomePageLoadType.BIND_STORE))
            return
        }
        // The three calls start concurrently in viewModelScope and are awaited in a fixed order,
        // which makes the result positional: index 0 is banners, 1 is pickup orders and 2 is the
        // product page. The success lambda reads by these indexes, so the two orders must stay in
        // step.
        requestList<Any>(
            block = {
                val carouselDeferred = viewModelScope.async {
                    ApiServiceHolder.service.getBannerList(101)
                }
                val pickUpOrdersDeferred = viewModelScope.async {
                    ApiServiceHolder.service.getAwaitingPickupOrders()
                }
                val productDeferred = viewModelScope.async {
                    // The flag is written into the shared pagerReq before it is flattened into
                    // request fields, so each home load reads and changes the same paging object.
                    pagerReq.setRefresh(refresh)
                    val map = pagerReq.toFieldMap()
                    ApiServiceHolder.service.getProductPage(map)
                }
                listOf(
                    carouselDeferred.await(),
                    pickUpOrdersDeferred.await(),
                    productDeferred.await()
                ) as List<BaseResponse<Any>>
            },
            start = {
                mainState.tryEmit(UiState.LoadingState)
            },
            error = { error ->
                XLogger.error(tag, "loadData error: ${error.msg}")
                mainState.tryEmit(UiState.ErrorState(error.msg))
            },
            success = {
                mainState.tryEmit(UiState.SuccessState(HomePageLoadType.NORMAL))
                //List<BannerResp>  轮播
                (it[0] as? List<*>)?.let {
                    banners.tryEmit(it as List<BannerResp>)
                }
                //List<WaitPickUpOrderResp> 待取货订单
                (it[1] as? List<*>)?.let {
                    pickUpOrders.tryEmit(it)
                }
                //商品分页
                val pager = it[2] as? PagerResp<ProductResp>
                pager?.let {
                    // Pairing the refresh flag with the list lets the observer choose between
                    // replacing and appending. A null list becomes empty rather than skipping the
                    // emit.
                    productPage.tryEmit(Pair(refresh, it.list ?: emptyList()))
                }

                val currentActivity = ActivityStack.getTopActivity()
                currentActivity?.let {
                    // Once home data has arrived, any pending deep link is handled against the top
                    // activity; if no activity is on the stack, this step is skipped.
                    DeepLinkManager.handleDeepLink(it)
                }
            }
        )
    }

    /** The scanner's answer: a scanned text goes to scanToBind; a cancelled scan does nothing. */
    fun handleScanResult(result: ActivityResult) {
        // A cancelled scan emits nothing. A successful scan without the result extra becomes an
        // empty string, which scanToBind reports as an empty-code error.
        if (result.resultCode == Activity.RESULT_OK) {
            scanToBind(result.data?.getStringExtra(CameraScan.SCAN_RESULT) ?: "")
        }
    }

    /**
     * The handlers run in this order: the exact log-report URL, then a tenant URI, then business
     * JSON, then a verify web URL. The first one to return true stops the chain. Text that none of
     * them claims gets the format error on scanState.
     */
    fun scanToBind(qrCodeText: String) {
        if (qrCodeText.isEmpty()) {
            scanState.tryEmit(UiState.ErrorState("二维码内容不能为空"))
            return
        }
        XLogger.debug(tag, "scanToBind: $qrCodeText")

        if (handleLogReportQrCode(qrCodeText)) return

        if (handleTenantQrCode(qrCodeText)) return

        if (handleBusinessQrCode(qrCodeText)) return

        if (handleVerifyQrCode(qrCodeText)) return

        XLogger.error(tag, "Not a valid tenant QR code: $qrCodeText")
        scanState.tryEmit(UiState.ErrorState("二维码内容格式不正确"))
    }

    fun handleVerifyQrCode(qrCodeText: String): Boolean {
        // Both checks must pass: the text contains the marker, and its scheme and host belong to
        // one of the app's web bases.
        if (qrCodeText.contains("verifyBySelf") && isAppWebUrl(qrCodeText)) {
            BriveLixX5WebActivity.openWebPage(
                ActivityStack.getTopActivity() ?: AppContextHolder.ofNullApp(),
                qrCodeText
            )
            return true
        }
        return false
    }

    /**
     * Compares only scheme and host, ignoring case, against the verify, web and tenant base URLs;
     * the path is not checked. A string that parses without a host returns false at once.
     */
    private fun isAppWebUrl(url: String): Boolean {
        val target = Uri.parse(url)
        val host = target.host ?: return false
        return listOf(
            UrlConfig.getVerifyWebUrl(),
            UrlConfig.getWebBaseUrl(),
            UrlConfig.getTenantWebUrl()
        ).map { base -> Uri.parse("$base") }
            .any { base ->
                base.scheme.equals(target.scheme, ignoreCase = true) &&
                    base.host.equals(host, ignoreCase = true)
            }
    }

    fun handleBusinessQrCode(qrCodeText: String): Boolean {
        // Text that is not valid JSON for QrCodeBusiness is logged and becomes null, so the
        // handler returns false and the chain moves on.
        val data: QrCodeBusiness? = try {
            JsonConfig.json.decodeFromString(qrCodeText)
        } catch (e: SerializationException) {
            XLogger.error(
                "SerializationUtils",
                "Failed to deserialize ${QrCodeBusiness::class.simpleName}; error: ${e.message}"
            )
            null
        }
        data?.type?.let {
            // If requireLogin returns false, the code is still consumed: the user sees a toast and
            // later handlers never run.
            if (!UserManager.requireLogin(ActivityStack.getTopActivity()
                    ?: AppContextHolder.ofNullApp())
            ) {
                showToast("请先登录账号")
                return true
            }
            // With manage permission, types 1, 2 and 5 open the matching base URL with dataInfo
            // appended as plain text. Any other type falls out of the when and reaches return
            // false, so the verify handler still gets the text.
            if (UserManager2.user.userInfo?.storeRole?.hasManagePermission() == true) {
                when (it) {
                    1 -> {
                        BriveLixX5WebActivity.openWebPage(
                            ActivityStack.getTopActivity() ?: AppContextHolder.ofNullApp(),
                            UrlConfig.getWebBaseUrl() + data.dataInfo
                        )
                        return true
                    }

                    2 -> {
                        BriveLixX5WebActivity.openWebPage(
                            ActivityStack.getTopActivity() ?: AppContextHolder.ofNullApp(),
                            UrlConfig.getTenantWebUrl() + data.dataInfo
                        )
                        return true
                    }

                    5 -> {
                        BriveLixX5WebActivity.openWebPage(
                            ActivityStack.getTopActivity() ?: AppContextHolder.ofNullApp(),
                            UrlConfig.getVerifyWebUrl() + data.dataInfo
                        )
                        return true
                    }
                }
            } else {
                // Without permission the code is consumed whatever its type, so no later handler
                // sees it.
                showToast("当前账号无该扫码权限，请先检查账号权限")
                return true
            }
        }

        return false
    }

    fun handleLogReportQrCode(qrCodeText: String): Boolean {
        // Only an exact string match counts; any extra query or case difference fails.
        if (qrCodeText == "demoapp://app.example/logreport") {
            showToast("检测到日志上报二维码")
            XLogger.debug(tag, "Detected log report QR code: $qrCodeText")
            val context: Context = ActivityStack.getTopActivity() ?: AppContextHolder.ofNullApp()
            val intent = Intent(context, LogReportActivity::class.java)
            // When the context is the application rather than an activity, Android requires
            // FLAG_ACTIVITY_NEW_TASK to start an activity.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
            return true
        }
        return false
    }

    fun handleTenantQrCode(qrCodeText: String): Boolean {
        val qrData = TenantQrCodeData.fromUri(qrCodeText)
        if (qrData != null && qrData.isValid()) {
            // A valid tenant code without a store ID is still claimed, with an error on scanState
            // rather than falling through to later handlers.
            if (qrData.storeId.isNullOrEmpty()) {
                scanState.tryEmit(UiState.ErrorState("二维码内容缺少门店ID"))
                return true
            }
            XLogger.debug(tag, "Detected tenant QR code: $qrCodeText")
            val tenant = TenantConfigManager.getCurrentTenant()
            // Only a matching tenant leads to a direct bind. For any other tenant, nothing is
            // bound here: the tenant details are fetched and the result goes to tenantInfoState.
            if (tenant?.tenantId == qrData.tenantId) {
                bindStore(qrData.storeId ?: "", null)
            } else {//要切换到其他租户，先授权
                XLogger.warn(
                    tag,
                    "Please auth tenant before switching to a new tenant: ${qrData.tenantId}"
                )
                request(
                    block = {
                        ServiceHolder.service.getTenantsById(qrData.tenantId)
                    },
                    start = {
                        tenantInfoState.tryEmit(UiState.LoadingState)
                    },
                    error = { error ->
                        XLogger.error(tag, "get tenant info error: ${error.msg}")
                        tenantInfoState.tryEmit(UiState.ErrorState("获取租户信息失败：${error.msg}"))
                    },
                    success = { list ->
                        list?.let {
                            // Only the first returned tenant is merged into qrData. An empty or
                            // null list still emits SuccessState, built from the QR data alone.
                            val res =
                                it.getOrNull(0)
                            res?.let {
                                qrData.updateFromRemote(it)
                            }
                        }
                        tenantInfoState.tryEmit(UiState.SuccessState(qrData.toTenantInfo()))
                    }
                )
            }
            return true
        }
        return false
    }

    fun switchTenant(
        tenantInfo: TenantInfo,
    ) {
        // If the user is already logged in for this tenant, the tenant is saved directly without
        // calling the auth API. Either way the home tab then reloads for the new tenant, whichever
        // tab started the switch.
        if (UserManager2.isLoginForTenant(tenantInfo.tenantId)) {
            TenantConfigManager.saveTenant(tenantInfo)
            EventStreams.post(HomeRefreshEvent())
        } else {
            // Only this branch calls the auth API. Its SuccessState is emitted later, by
            // fetchUserInfo.
            request(
                block = {
                    ServiceHolder.service.userTenantAuth(
                        TenantAuthReq(
                            tenantInfo.tenantId,
                            tenantInfo.storeId
                        )
                    )
                },
                start = {
                    authState.tryEmit(UiState.LoadingState)
                },
                error = { error ->
                    XLogger.error(tag, "tenant auth error: ${error.msg}")
                    if (error.code == ResponseCode.loginCode()) {
                        // A login-code failure logs the user out and emits an empty message,
                        // unlike other failures, which pass the server message on.
                        UserManager.logout()
                        authState.tryEmit(UiState.ErrorState(""))
                    } else {
                        authState.tryEmit(UiState.ErrorState(error.msg))
                    }
                },
                success = {
                    it?.let { tokenResp ->
                        XLogger.debug(tag, "tenant auth success: $tokenResp")
                        // The tenant and token are stored before the user fetch, so they remain in
                        // place even if fetchUserInfo then fails.
                        TenantConfigManager.saveTenant(tenantInfo)
                        UserManager2.updateToken(tokenResp, false)
                        fetchUserInfo(tenantInfo, tokenResp)
                    } ?: let {
                        XLogger.error(tag, "tenant auth error,token is null")
                        authState.tryEmit(UiState.ErrorState("token response is null"))
                    }
                }
            )
        }
    }

    /**
     * Finishes a tenant switch: the member user is fetched with the token just stored. On success
     * it logs in with both, emits success on authState, saves the tenant again and posts
     * HomeRefreshEvent. Failure emits an error and shows a toast.
     */
    fun fetchUserInfo(tenantInfo: TenantInfo, resp: TokenResp) {
        request(
            block = {
                ApiServiceHolder.service.getMemberUser()
            },
            error = { error ->
                XLogger.error(tag, "get user info error: ${error.msg}")
                authState.tryEmit(UiState.ErrorState(error.msg))
                showToast(error.msg)
            },
            success = {
                it?.let {
                    UserManager2.login(resp, it)
                    authState.tryEmit(UiState.SuccessState(null))
                    TenantConfigManager.saveTenant(tenantInfo)
                    EventStreams.post(HomeRefreshEvent())
                } ?: let {
                    XLogger.error(tag, "get user info error,user info null")
                    authState.tryEmit(UiState.ErrorState("user info null"))
                }
            }
        )
    }
}
