/*
 * initialize must run first: it stores the trimmed app id and, when that id is not blank, creates
 * and registers the SDK api. Each request method checks that api and whether WeChat is installed,
 * then reports only whether the request was handed over. The WeChat app's answers reach onResp,
 * which sends sign-in and mini-program answers to two shared flows, so callers subscribe before
 * sending and match answers by state or transaction.
 */
package com.brivelix.common.wechat

import android.content.Context
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/** The modules' access to the WeChat app through its open SDK: sign-in, mini programs, sharing, customer service. */
object CommonWechat {

    private const val AUTH_SCOPE = "snsapi_userinfo"

    data class AuthResult(
        val state: String?,
        val code: String?,
        val errCode: Int,
        val errStr: String?,
    ) {
        /**
         * Any other error code, such as a denial, leaves both flags false.
         */
        val success: Boolean get() = errCode == BaseResp.ErrCode.ERR_OK
        val cancelled: Boolean get() = errCode == BaseResp.ErrCode.ERR_USER_CANCEL
    }

    enum class MiniProgramType(val sdkValue: Int) {
        /**
         * Only the release build can be requested; sdkValue is the matching SDK constant.
         */
        RELEASE(WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE),
    }

    data class MiniProgramRequest(
        val miniProgramId: String,
        val pagePath: String?,
        val miniProgramType: MiniProgramType = MiniProgramType.RELEASE,
        /** Identifies the launch, so its result can be matched. */
        val transaction: String? = null,
    )

    data class MiniProgramResult(
        val transaction: String?,
        val extMsg: String?,
        val errCode: Int,
    )

    /**
     * NOT_INITIALIZED means no api exists yet; FAILED means the SDK did not send the request.
     */
    enum class LaunchMiniProgramResult { SUCCESS, NOT_INITIALIZED, NOT_INSTALLED, FAILED }

    enum class CustomerServiceLaunchResult { SUCCESS, NOT_INITIALIZED, NOT_INSTALLED, FAILED }

    data class WebpageShareRequest(
        val url: String,
        val title: String?,
        val description: String?,
        /** True to share to the moments timeline, false to a chat. */
        val toTimeline: Boolean = false,
    )

    /**
     * Volatile so a value set by initialize on one thread is seen by the others.
     */
    @Volatile
    private var api: IWXAPI? = null

    @Volatile
    private var appId: String = ""

    /**
     * No replay and 8 extra slots: an answer emitted while nobody collects is lost.
     */
    private val mutableAuthResults = MutableSharedFlow<AuthResult>(extraBufferCapacity = 8)
    private val mutableMiniProgramResults = MutableSharedFlow<MiniProgramResult>(extraBufferCapacity = 8)

    val authResults: SharedFlow<AuthResult> = mutableAuthResults.asSharedFlow()

    val miniProgramResults: SharedFlow<MiniProgramResult> = mutableMiniProgramResults.asSharedFlow()

    /** Whether an app id was given. */
    val isConfigured: Boolean get() = appId.isNotBlank()

    val isInitialized: Boolean get() = api != null

    /**
     * Also false when not initialized.
     */
    val isInstalled: Boolean get() = api?.isWXAppInstalled == true

    fun initialize(context: Context, appId: String) {
        val id = appId.trim()
        this.appId = id
        // If no earlier call created an api, a blank id leaves none, and every request then
        // reports not initialized or false.
        if (id.isEmpty()) return
        // Uses the application context, so this object keeps no reference to an activity.
        api = WXAPIFactory.createWXAPI(context.applicationContext, id, true).also { it.registerApp(id) }
    }

    /** Asks the WeChat app to sign the user in; its answer arrives on [authResults] with the same state. */
    fun requestAuth(state: String): Boolean {
        // Unlike launchMiniProgram, returns the same false for not initialized, not installed and
        // not sent.
        val target = api?.takeIf { it.isWXAppInstalled } ?: return false
        // True only means the request was sent; the code or error arrives later in an AuthResult.
        return target.sendReq(SendAuth.Req().apply {
            scope = AUTH_SCOPE
            this.state = state
        })
    }

    fun launchMiniProgram(request: MiniProgramRequest): LaunchMiniProgramResult {
        val target = api ?: return LaunchMiniProgramResult.NOT_INITIALIZED
        if (!target.isWXAppInstalled) return LaunchMiniProgramResult.NOT_INSTALLED
        val sent = target.sendReq(WXLaunchMiniProgram.Req().apply {
            // The mini program id goes in the request's userName field.
            userName = request.miniProgramId
            path = request.pagePath
            miniprogramType = request.miniProgramType.sdkValue
            transaction = request.transaction
        })
        return if (sent) LaunchMiniProgramResult.SUCCESS else LaunchMiniProgramResult.FAILED
    }

    fun openCustomerServiceChat(corpId: String, url: String): CustomerServiceLaunchResult {
        val target = api ?: return CustomerServiceLaunchResult.NOT_INITIALIZED
        if (!target.isWXAppInstalled) return CustomerServiceLaunchResult.NOT_INSTALLED
        val sent = target.sendReq(WXOpenCustomerServiceChat.Req().apply {
            this.corpId = corpId
            this.url = url
        })
        return if (sent) CustomerServiceLaunchResult.SUCCESS else CustomerServiceLaunchResult.FAILED
    }

    fun shareWebpage(request: WebpageShareRequest): Boolean {
        val target = api?.takeIf { it.isWXAppInstalled } ?: return false
        val message = WXMediaMessage(WXWebpageObject().apply { webpageUrl = request.url }).apply {
            title = request.title
            description = request.description
        }
        return target.sendReq(SendMessageToWX.Req().apply {
            // The transaction is "webpage" followed by the current time in milliseconds; share
            // answers are not routed by onResp.
            transaction = "webpage" + System.currentTimeMillis()
            this.message = message
            scene = if (request.toTimeline) SendMessageToWX.Req.WXSceneTimeline else SendMessageToWX.Req.WXSceneSession
        })
    }

    /** Hands on an answer of the WeChat app, as its callback activity receives it. */
    fun onResp(resp: BaseResp) {
        // Other answer types, such as share results, are ignored; with a full buffer, tryEmit
        // drops the answer.
        when (resp) {
            is SendAuth.Resp -> mutableAuthResults.tryEmit(AuthResult(resp.state, resp.code, resp.errCode, resp.errStr))
            is WXLaunchMiniProgram.Resp -> mutableMiniProgramResults.tryEmit(MiniProgramResult(resp.transaction, resp.extMsg, resp.errCode))
        }
    }
}
