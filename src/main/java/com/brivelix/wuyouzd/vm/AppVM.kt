/*
 * AppVM runs the app's account and tenant flows through the base request helper. Each method
 * starts one service call, reports progress through the caller's start, error and success lambdas,
 * and logs failures. Tenant system config clears the custom base URL and then sets it from the
 * response. Entering a tenant follows a fixed order: authTenant saves the tenant and stores the
 * token unsaved, then loadUserInfo finishes the login. onTenantChanged links these steps, and a
 * companion set shared by every instance lets each tenant be entered at most once per central
 * token.
 */
package com.brivelix.wuyouzd.vm

import api.ApiServiceHolder
import api.ServiceHolder
import api.UrlConfig
import app.auth.ResponseCode
import com.brivelix.wuyouzd.bean.request.JVerifyLoginReq
import com.brivelix.wuyouzd.bean.request.TenantAuthReq
import com.brivelix.wuyouzd.bean.response.CenterPubAppConfig
import com.brivelix.wuyouzd.bean.response.CenterPubSystemConfig
import com.brivelix.wuyouzd.bean.response.CommonSystemUrlResp
import com.brivelix.wuyouzd.bean.response.TenantInfo
import com.brivelix.wuyouzd.bean.response.TokenResp
import com.brivelix.wuyouzd.comm.ConfigManager
import com.brivelix.wuyouzd.comm.TenantConfigManager
import com.brivelix.wuyouzd.comm.UserManager
import com.brivelix.wuyouzd.comm.UserManager2
import com.meldatra.libbase.eventbus.EventStreams
import com.meldatra.libbase.extensions.request
import com.meldatra.libbase.extensions.showToast
import com.meldatra.libbase.view.base.BaseActivity
import com.meldatra.libbase.viewmodel.BaseViewModel
import analytics.event.BindMobileEvent
import kotlinx.serialization.SerializationException
import app.log.XLogger
import app.util.JsonConfig
import config.AppConfig
import event.HomeRefreshEvent

class AppVM : BaseViewModel() {

    /**
     * Sends the verification token to bindJgMobile. A null mobile in the response counts as a
     * failure, so the caller's error lambda gets a fixed message instead of success.
     */
    fun loginWithJVerify(token: String, start: () -> Unit, error: (String) -> Unit, success: () -> Unit) {
        request(
            { ServiceHolder.service.bindJgMobile(JVerifyLoginReq(token)) },
            { start.invoke() },
            error@{ e ->
                error.invoke(e.msg)
                XLogger.error("AppVM", "bind mobile by jVerify error:${e.msg}")
            },
            success@{ mobile ->
                mobile?.let {
                    // The mobile is written into the cached user and persisted before the event is
                    // posted, so listeners see the saved value. If userInfo is null the assignment
                    // is skipped, but the event and success still fire.
                    UserManager.getUserBean().userInfo?.mobile = it
                    UserManager.saveUser()
                    EventStreams.post(BindMobileEvent(it))
                    success.invoke()
                    return@success
                }
                XLogger.error("AppVM", "bind mobile by jVerify error,user info null")
                error.invoke("bind mobile by jVerify error,user info null")
            }
        )
    }

    /**
     * 获取 h5 url
     */
    fun loadAppConfig(start: () -> Unit, error: (String) -> Unit, success: (CenterPubAppConfig) -> Unit) {
        // A null config in the response goes to the error lambda, never to success.
        request(
            { ServiceHolder.service.getAppConfig() },
            { start.invoke() },
            { e ->
                XLogger.error("AppVM", "get center pub system h5 config error:${e.msg}")
                error.invoke(e.msg)
            },
            { sysConfig ->
                sysConfig?.let { success.invoke(it) }
                    ?: run {
                        error.invoke("get center pub system config error, data null")
                        XLogger.error("AppVM", "get center pub system config error, data null")
                    }
            }
        )
    }

    /**
     * start and error default to no-ops, so a caller may pass only success.
     */
    fun loadSystemConfig(key: String, start: () -> Unit = { }, error: (String) -> Unit = { }, success: (CenterPubSystemConfig) -> Unit) {
        request(
            { ServiceHolder.service.getSystemConfig(key) },
            { start.invoke() },
            { e ->
                XLogger.error("AppVM", "get center pub system config error:${e.msg}")
                error.invoke(e.msg)
            },
            { sysConfig ->
                sysConfig?.let { success.invoke(it) }
                    ?: run {
                        error.invoke("get center pub system config error, data null")
                        XLogger.error("AppVM", "get center pub system config error, data null")
                    }
            }
        )
    }

    /**
     *  获取租户此 key 的配置文件（租户id，来源 [com.brivelix.wuyouzd.comm.TenantConfigManager]）
     */
    fun loadTenantSystemConfig(configKey: String, start: () -> Unit, error: (String) -> Unit, success: () -> Unit) {
        val tenantId = TenantConfigManager.getCurrentTenantId()
        // With no current tenant this returns at once and none of the callbacks run.
        if (tenantId.isEmpty()) return
        // The base URL is cleared before the request, so it stays empty if the request fails or
        // the response has no URL.
        UrlConfig.setCustomBaseUrl("")
        request(
            { ApiServiceHolder.service.getSystemConfig(configKey, tenantId) },
            { start.invoke() },
            { e ->
                error.invoke(e.msg)
                XLogger.error("AppVM", "get system config error:${e.msg}")
            },
            success@ { resp ->
                resp?.let {
                    // success runs before the URL is parsed and set, so during the callback the
                    // base URL is still empty.
                    success.invoke()
                    // configValue is JSON for CommonSystemUrlResp, and only the first bornUrl
                    // entry is used. A missing value, a failed decode, an empty list or a null url
                    // all give an empty string.
                    val url = resp.configValue?.let { value ->
                        try {
                            JsonConfig.json.decodeFromString(CommonSystemUrlResp.serializer(), value)
                        } catch (e: SerializationException) {
                            XLogger.error(
                                "SerializationUtils",
                                "Failed to deserialize ${CommonSystemUrlResp::class.simpleName}; error: ${e.message}"
                            )
                            null
                        }
                    }?.bornUrl?.getOrNull(0)?.url ?: ""
                    var baseUrl = url
                    if (url.isNotEmpty() && !url.startsWith("http")) baseUrl = "https://$url"
                    UrlConfig.setCustomBaseUrl(baseUrl)
                } ?: run {
                    XLogger.error("AppVM", "get system config error, data null")
                    error.invoke("get system config error, data null")
                }
            }
        )
    }

    fun loadTenantList(success: (List<TenantInfo>) -> Unit) {
        // On failure or null data this only logs, and the caller's success is never called.
        request(
            { ServiceHolder.service.getTenantBindList() },
            error = {
                XLogger.error("AppVM", "get system config error:${it.msg}")
            },
            success = success@ { list ->
                if (list == null) {
                    XLogger.error("AppVM", "get tenant list error, data null")
                    return@success
                }
                XLogger.info("AppVM", "get tenant list success: $list")
                // Removes the three tenant ids TenantConfigManager hides (isSpecialTenant) from the
                // returned list in place, so the list must be mutable.
                (list as MutableList<TenantInfo>).removeAll { it.tenantId == "182" || it.tenantId == "14000" || it.tenantId == "center-pub" }
                // The caller receives the same list object after the filtering.
                success.invoke(list)
            }
        )
    }

    fun loadUserInfo(
        resp: TokenResp,
        activity: BaseActivity<*>?,
        success: (() -> Unit)?
    ) {
        // Completes a tenant entry. On a network error or null user info, the tenant token is
        // cleared without saving and a toast is shown.
        request(
            { ApiServiceHolder.service.getMemberUser() },
            error = { e ->
                UserManager2.updateToken(null, save = false)
                activity?.dismissPbDialog()
                XLogger.error("AppVM", "get user info error:${e.msg}")
                showToast(e.msg)
            },
            success = success@{
                activity?.dismissPbDialog()
                it?.let { info ->
                    UserManager2.login(resp, info)
                    showToast("授权成功")
                    success?.invoke()
                    return@success
                }
                UserManager2.updateToken(null, save = false)
                XLogger.error("AppVM", "get user info error,user info null")
                showToast("get user info error,user info null")
            }
        )
    }

    fun authTenant(tenantInfo: TenantInfo?, activity: BaseActivity<*>?, sync: Boolean = false, success: (() -> Unit)? = null) {
        if (tenantInfo == null) {
            XLogger.error("AppVM", "tenant auth error, tenantInfo is null")
            return
        }

        // If the tenant already has a session, no request is made. sync only decides whether the
        // tenant is saved again before success runs.
        if (UserManager2.isLoginForTenant(tenantInfo.tenantId)) {
            if (sync) TenantConfigManager.saveTenant(tenantInfo)
            success?.invoke()
            return
        }
        request(
            { ServiceHolder.service.userTenantAuth(TenantAuthReq(tenantInfo.tenantId, null)) },
            { activity?.showPbDialog() },
            { e ->
                XLogger.error("AppVM", "tenant auth error: ${e.msg}")
                activity?.dismissPbDialog()
                // A bindRequired code starts WeChat binding through a new CenterPubVM instead of
                // showing the error.
                if (e.code == ResponseCode.bindRequired) {
                    CenterPubVM().bindWechat()
                } else {
                    showToast(e.msg)
                }
            },
            success@{ resp ->
                resp ?: let {
                    XLogger.error("AppVM", "tenant auth error,token is null")
                    showToast("tenant auth error,token is null")
                    return@success
                }
                XLogger.debug("AppVM", "tenant auth success")
                // The tenant is saved with notify off and the token stored unsaved. loadUserInfo
                // then either logs in or clears that token.
                TenantConfigManager.saveTenant(tenantInfo, notify = false)
                UserManager2.updateToken(resp, save = false)
                loadUserInfo(resp, activity, success)
            }
        )
    }

    /**
     * After the current tenant changed (or was merged from the server): the tenant's own services
     * and its system URLs are loaded anew, and a signed-in user whose current tenant has no session
     * enters it (authTenant), once per sign-in; the home then reloads, and hands on a pending link.
     */
    fun onTenantChanged(tenant: TenantInfo?, old: TenantInfo?) {
        // A null tenant, or the same tenant id as before, does nothing.
        if (tenant == null || tenant.tenantId == old?.tenantId) return
        ConfigManager.fetchCommonSystemUrl()
        // Posted: an entry under way (authTenant's own, a tenant switch's) comes back here through
        // its saveTenant just before it sets the tenant's token; by the time this runs it has.
        AppConfig.mainHandler.post {
            // The key joins the central access token and the tenant id, so "abc" with tenant 7
            // gives "abc/7". A missing token gives "null/7".
            val entry = "${UserManager.getUserBean().token?.accessToken}/${tenant.tenantId}"
            // Only a user signed in centrally but with no tenant session enters, and only while
            // this tenant is still the current one. add returns false for a key already tried, so
            // a failed entry is not retried under the same token.
            if (UserManager.isLogin() && !UserManager2.isLogin() && TenantConfigManager.getCurrentTenantId() == tenant.tenantId && entered.add(entry)) {
                // No activity is passed, so no progress dialog is shown. The home refresh fires
                // only after loadUserInfo succeeds.
                authTenant(tenant, null) { EventStreams.post(HomeRefreshEvent()) }
            }
        }
    }

    /**
     * Because the set lives in the companion, every AppVM shares it for the life of the process.
     * The code here only adds to it and never removes entries.
     */
    companion object {
        /** The tenants onTenantChanged has entered, each with the sign-in (central token) it entered under. */
        private val entered = HashSet<String>()
    }
}
