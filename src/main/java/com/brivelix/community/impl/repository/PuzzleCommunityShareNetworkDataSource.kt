/*
 * Declares how poster publish info is fetched for a puzzle result id, leaving response unwrapping
 * and error handling to the caller.
 */
package com.brivelix.community.impl.repository

import com.brivelix.common.model.transmit.ApiResponse
import com.brivelix.community.impl.bean.response.PuzzleGamePosterPublishInfoResp

/**
 * 拼图通用海报网络数据源抽象。
 */
interface PuzzleCommunityShareNetworkDataSource {

    suspend fun getPublishInfo(resultId: Long): ApiResponse<PuzzleGamePosterPublishInfoResp>
}
