package com.brivelix.yuehome.network

import com.brivelix.common.network.interceptor.system.SystemParams
import com.brivelix.common.network.interceptor.system.SystemParamsProvider
import com.brivelix.yuehome.channel.YueAppChannel

/**
 * Android 宿主系统参数 Provider.
 *
 * 提供包名、平台、版本、渠道与当前时间戳等系统参数.
 */
class YueSystemParamsProvider : SystemParamsProvider {

    /**
     * Built on every call, so timestamp is fresh epoch milliseconds as a string. channel is
     * official until YueAppChannel.initialize has finished, and version repeats VERSION_CODE.
     */
    override fun currentSystemParams(): SystemParams = SystemParams(
        packageName = PACKAGE_NAME,
        platform = PLATFORM_ANDROID,
        versionCode = VERSION_CODE,
        versionName = VERSION_NAME,
        channel = YueAppChannel.current,
        timestamp = System.currentTimeMillis().toString(),
        version = VERSION_CODE,
    )

    /**
     * These are fixed strings, not read from the installed package.
     */
    companion object {

        /**
         * Android 包名.
         */
        private const val PACKAGE_NAME: String = "com.njxh.huikangsh"

        /**
         * Android 平台标识.
         */
        private const val PLATFORM_ANDROID: String = "ANDROID"

        /**
         * Android 版本码.
         */
        private const val VERSION_CODE: String = "122"

        /**
         * Android 版本名.
         */
        private const val VERSION_NAME: String = "1.2.2"
    }
}
