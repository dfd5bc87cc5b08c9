/*
 * Loads the share state for a puzzle result from the center publish API and reports a published
 * note back to it. The two override methods only forward to centerPubApiService. loadPublishInfo
 * and notifyPublishedIgnoreResult call them through data-source parameters that default to this
 * object, so another implementation can be passed in. loadPublishInfo turns every outcome except
 * cancellation into a PuzzleCommunityShareLoadState instead of throwing.
 * notifyPublishedIgnoreResult returns nothing and swallows every error except cancellation.
 */
package com.brivelix.community.impl.repository

import com.brivelix.common.model.transmit.ApiResponse
import com.brivelix.community.impl.bean.request.PuzzlePosterPublishCallbackReq
import com.brivelix.community.impl.bean.response.PuzzleGamePosterPublishInfoResp
import com.brivelix.community.impl.domain.community.PuzzleCommunityShareDraftFactory
import com.brivelix.community.impl.domain.community.PuzzleCommunityShareError
import com.brivelix.community.impl.domain.community.PuzzleCommunityShareErrorMapper
import com.brivelix.community.impl.domain.community.PuzzleCommunityShareLoadState
import com.brivelix.community.impl.network.handleException
import com.brivelix.community.impl.network.msg
import com.brivelix.community.impl.network.success
import com.brivelix.community.impl.network.api.centerPubApiService
import com.brivelix.community.impl.support.CommunityLog
import java.util.concurrent.CancellationException

/**
 * 拼图分享状态仓库。
 *
 * 1. 只调用 center 拼图分享相关接口
 * 2. 不参与图片渲染、二维码生成或 c 端客户端侧调用
 * 3. 补点 callback 明确忽略失败
 */
object PuzzleCommunityShareRepository : PuzzleCommunityShareNetworkDataSource, PuzzleCommunityShareCallbackDataSource {

    /**
     * Log tag used by every log call in this object.
     */
    private const val TAG = "PuzzleCommunityShareRepository"

    override suspend fun getPublishInfo(resultId: Long): ApiResponse<PuzzleGamePosterPublishInfoResp> {
        return centerPubApiService.getPuzzlePosterPublishInfo(resultId)
    }

    override suspend fun callbackPublished(
        request: PuzzlePosterPublishCallbackReq,
    ): ApiResponse<Boolean> {
        return centerPubApiService.callbackPuzzlePosterPublished(request)
    }

    /**
     * 加载分享状态。
     */
    suspend fun loadPublishInfo(
        resultId: Long,
        dataSource: PuzzleCommunityShareNetworkDataSource = this,
    ): PuzzleCommunityShareLoadState {
        // Non-positive ids are rejected before any request is made; for example, resultId = 0
        // returns Failed with scene "publish_info_invalid_result_id" and never calls the data
        // source.
        if (resultId <= 0) {
            return PuzzleCommunityShareLoadState.Failed(
                error = PuzzleCommunityShareError(
                    "\u5206\u4eab\u6765\u6e90\u5f02\u5e38\uff0c\u8bf7\u8fd4\u56de\u91cd\u8bd5",
                    "publish_info_invalid_result_id",
                ),
            )
        }

        CommunityLog.i(TAG, "Puzzle community share publish-info start: resultId=$resultId")
        return try {
            val response = dataSource.getPublishInfo(resultId)
            // A non-success response has its code and message mapped to an error, and the logged
            // scene comes from that mapped error.
            if (!response.success) {
                val error = PuzzleCommunityShareErrorMapper.fromCode(response.code, response.msg)
                CommunityLog.w(
                    TAG,
                    "Puzzle community share publish-info failed: resultId=$resultId code=${response.code} scene=${error.logScene}",
                )
                return PuzzleCommunityShareLoadState.Failed(error = error)
            }

            // This check runs before any draft is built, so a result that already has a note
            // always yields ExistingPost, even when its data could also form a draft.
            val existingNoteId = PuzzleCommunityShareDraftFactory.existingNoteId(response.data)
            if (existingNoteId != null) {
                CommunityLog.i(TAG, "Puzzle community share existing note: resultId=$resultId noteId=$existingNoteId")
                return PuzzleCommunityShareLoadState.ExistingPost(
                    noteId = existingNoteId,
                    publishStatus = response.data?.publishStatus,
                )
            }

            // A null from build becomes Failed with scene "publish_info_invalid_data"; the also
            // block logs only on this path.
            val draft = PuzzleCommunityShareDraftFactory.build(resultId, response.data)
                ?: return PuzzleCommunityShareLoadState.Failed(
                    error = PuzzleCommunityShareError(
                        "\u7ed3\u679c\u56fe\u4e0d\u53ef\u7528\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5",
                        "publish_info_invalid_data",
                    ),
                ).also {
                    CommunityLog.w(TAG, "Puzzle community share publish-info invalid data: resultId=$resultId")
                }

            CommunityLog.i(TAG, "Puzzle community share publish-info success: resultId=$resultId")
            PuzzleCommunityShareLoadState.Loaded(draft = draft)
        } catch (error: CancellationException) {
            throw error
        } catch (error: Throwable) {
            // handleException only supplies a code for the log. The returned error comes from
            // fromException, which takes no argument, so every exception maps to the same error.
            val apiException = handleException(error)
            CommunityLog.e(
                TAG,
                "Puzzle community share publish-info exception: resultId=$resultId code=${apiException.code}",
            )
            PuzzleCommunityShareLoadState.Failed(
                error = PuzzleCommunityShareErrorMapper.fromException(),
            )
        }
    }

    /**
     * 回传已发布笔记，失败只记录日志。
     */
    suspend fun notifyPublishedIgnoreResult(
        resultId: Long,
        noteId: Long,
        dataSource: PuzzleCommunityShareCallbackDataSource = this,
    ) {
        // If either id is non-positive, the request is skipped entirely and only a warning is
        // logged.
        if (resultId <= 0 || noteId <= 0) {
            CommunityLog.w(TAG, "Puzzle community share callback skipped: invalid params")
            return
        }
        try {
            // The returned ApiResponse is not inspected, so a non-success response still reaches
            // the "sent" log; only thrown errors reach the catch blocks.
            dataSource.callbackPublished(
                request = PuzzlePosterPublishCallbackReq(
                    resultId = resultId,
                    noteId = noteId,
                ),
            )
            CommunityLog.i(TAG, "Puzzle community share callback sent: resultId=$resultId noteId=$noteId")
        } catch (error: CancellationException) {
            // Cancellation is rethrown here too, so it is the only error that escapes this method.
            throw error
        } catch (error: Throwable) {
            // Other errors are logged at warning level with their code and then dropped, so
            // callers never observe a failed callback.
            val apiException = handleException(error)
            CommunityLog.w(
                TAG,
                "Puzzle community share callback ignored: resultId=$resultId noteId=$noteId code=${apiException.code}",
            )
        }
    }

}
