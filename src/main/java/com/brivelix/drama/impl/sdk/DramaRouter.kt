/*
 * Answers each login request from the content SDK immediately with false and a null payload.
 */
package com.brivelix.drama.impl.sdk

import com.bytedance.sdk.djx.IDJXRouter
import com.bytedance.sdk.djx.IDJXService

internal class DramaRouter : IDJXRouter {
    override fun onLogin(callback: IDJXService.IDJXCallback<Boolean>?) {
        callback?.onSuccess(false, null)
    }
}
