/*
 * Sets up the WebView layer once per process. Early on, the Application passes its context to the
 * kernel initializer so it can set a data-directory suffix. Then initialize fills the global
 * stores with URL, cookie, auth, host, download, permission and external-scheme handlers,
 * registers the web bridge providers and pre-initializes X5. observeAppConfig starts a one-time
 * background read of the app config. installRemoteX5Core asks the kernel initializer to install a
 * local X5 core whenever it gets a download URL that is not blank. Two atomic flags keep
 * initialize and observeAppConfig from running their work twice.
 */
package com.brivelix.yuehome.web

import android.app.Application
import android.content.Context
import com.brivelix.auth.impl.web.AuthWebAuthProvider
import com.brivelix.auth.impl.web.AuthWebBridgeProvider
import com.brivelix.community.impl.network.api.WebUrl
import com.brivelix.community.impl.web.CommunityWebBridgeProvider
import com.brivelix.live.impl.web.LiveWebBridgeProvider
import com.brivelix.quill.Quill
import com.brivelix.user.impl.web.UserWebBridgeProvider
import com.brivelix.web.auth.WebAuthProviderStore
import com.brivelix.web.bridge.WebBridgeProviderStore
import com.brivelix.web.config.CenterPubSystemConfigBridgeProvider
import com.brivelix.web.cookie.WebCookieProviderStore
import com.brivelix.web.download.BrivelixWebDownloadHandler
import com.brivelix.web.download.WebDownloadHandlerStore
import com.brivelix.web.host.TenantH5HostProviderStore
import com.brivelix.web.init.BrivelixWebKernelInitializer
import com.brivelix.web.permission.BrivelixWebPermissionHandler
import com.brivelix.web.permission.WebPermissionHandlerStore
import com.brivelix.web.scan.WebQrScanBridgeProvider
import com.brivelix.web.scheme.BrivelixWebExternalSchemePolicy
import com.brivelix.web.scheme.WebExternalSchemePolicyStore
import com.brivelix.web.url.WebUrlResolverStore
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** WebView 内核全局配置。 */
object BrivelixWebInitializer {

    private const val TAG = "BrivelixWebInitializer"

    /**
     * Set by the first initialize call; compareAndSet makes any later or concurrent call log and
     * return, even if it passes a different Configuration.
     */
    private val initialized = AtomicBoolean(false)
    /**
     * A separate one-shot guard for observeAppConfig, so its state does not depend on whether
     * initialize has run.
     */
    private val appConfigObserved = AtomicBoolean(false)

    /** Application attachBaseContext 早期调用，统一 WebView 数据目录后缀。 */
    fun attachBaseContext(base: Context?) {
        // A null base context skips the data-directory setup without error.
        if (base == null) return
        BrivelixWebKernelInitializer.configureDataDirectorySuffix(base)
    }

    /** Application 早期初始化 WebView 内核和默认 URL 解析器。 */
    fun initialize(application: Application, configuration: Configuration = Configuration()) {
        if (!initialized.compareAndSet(false, true)) {
            Quill.i(TAG, "Brivelix web initializer already executed.")
            return
        }
        val tenantHostProvider = YueTenantH5HostProvider()
        // The resolver is built from Configuration.defaultH5Host, so the host must be given on the
        // first initialize call; later calls cannot change it.
        WebUrlResolverStore.resolver = BrivelixWebUrlResolver(configuration.defaultH5Host)
        WebCookieProviderStore.provider = YueWebCookieProvider()
        WebAuthProviderStore.provider = AuthWebAuthProvider()
        TenantH5HostProviderStore.provider = tenantHostProvider
        WebDownloadHandlerStore.handler = BrivelixWebDownloadHandler()
        WebPermissionHandlerStore.handler = BrivelixWebPermissionHandler()
        // The whole registration block sits behind the initialized flag, so no bridge provider is
        // registered twice through this method.
        WebBridgeProviderStore.register(BrivelixNavigationWebBridgeProvider())
        WebBridgeProviderStore.register(BrivelixWechatWebBridgeProvider())
        WebBridgeProviderStore.register(AuthWebBridgeProvider())
        WebBridgeProviderStore.register(UserWebBridgeProvider())
        WebBridgeProviderStore.register(LiveWebBridgeProvider())
        // 隐私协议页地址。
        WebUrl.PRIVACY = "https://www.shop.example/protocol/privacy.html"
        WebBridgeProviderStore.register(CommunityWebBridgeProvider())
        WebBridgeProviderStore.register(CenterPubSystemConfigBridgeProvider())
        WebBridgeProviderStore.register(WebQrScanBridgeProvider())
        WebExternalSchemePolicyStore.policy = BrivelixWebExternalSchemePolicy()
        // X5 pre-initialization runs last, after every store above has been filled.
        BrivelixWebKernelInitializer.preInitX5(application)
    }

    /** MainActivity 首启后调用，监听参数对象 JSON 中的 X5 下载地址。 */
    fun observeAppConfig(application: Application, scope: CoroutineScope) {
        if (!appConfigObserved.compareAndSet(false, true)) {
            Quill.i(TAG, "Brivelix app config observer already started.")
            return
        }
        // The config read runs on the IO dispatcher within the caller's scope, so the calling
        // thread is not blocked.
        scope.launch(Dispatchers.IO) {
            AppConfigStore.value(application)
        }
    }

    /** 参数对象远程配置拿到只读字段后安装本地内核模块。 */
    fun installRemoteX5Core(application: Application, x5CoreDownloadUrl: String?) {
        // Null and whitespace-only values both end here: null or "   " logs and returns, while a
        // padded URL is passed on trimmed.
        val normalizedX5DownloadUrl = x5CoreDownloadUrl.orEmpty().trim()
        if (normalizedX5DownloadUrl.isBlank()) {
            Quill.i(TAG, "Remote X5 core download url is empty.")
            return
        }
        BrivelixWebKernelInitializer.installLocalX5Core(
            application = application,
            config = BrivelixWebKernelInitializer.X5CoreConfig(
                downloadUrl = normalizedX5DownloadUrl,
            ),
        )
    }

    /** Web 模块初始化配置。 */
    data class Configuration(
        /** 默认业务 H5 地址。 */
        val defaultH5Host: String = "",
    )
}
