/*
 * Declares how a published puzzle poster is reported back, returning the raw ApiResponse wrapping
 * a Boolean for the caller to unwrap.
 */
package com.brivelix.community.impl.repository

import com.brivelix.common.model.transmit.ApiResponse
import com.brivelix.community.impl.bean.request.PuzzlePosterPublishCallbackReq

/**
 * 拼图通用海报发布回调数据源。
 */
interface PuzzleCommunityShareCallbackDataSource {

    suspend fun callbackPublished(request: PuzzlePosterPublishCallbackReq): ApiResponse<Boolean>
}
