/*
 * Sends the mark-read request for one recommended user's red dot through the view model's follow
 * data source and logs the outcome. Any failure, cancellation included, restores the red dot, and
 * the user id is then removed from the view model's in-flight set.
 */
package com.brivelix.community.impl.vm.community

import com.brivelix.community.impl.support.CommunityLog
import java.util.concurrent.CancellationException

/** 推荐用户红点已读请求，失败时恢复红点。 */
@Suppress("TooGenericExceptionCaught")
internal class CommunityHomeVMMarkRecommendedRedDotRead(
    private val targetUserId: Long,
    private val vm: CommunityHomeVM,
) {
    suspend operator fun invoke() {
        CommunityLog.i("CommunityHomeVM", "社区推荐红点已读开始: targetUserId=$targetUserId")
        try {
            vm.followDataSource.markRedDotRead(targetUserId)
            CommunityLog.i("CommunityHomeVM", "社区推荐红点已读成功: targetUserId=$targetUserId")
        } catch (cancelled: CancellationException) {
            // The red dot is restored before rethrowing so that coroutine cancellation still
            // propagates.
            vm.restoreRecommendedRedDot(targetUserId)
            throw cancelled
        } catch (throwable: Throwable) {
            vm.restoreRecommendedRedDot(targetUserId)
            val apiError = with(vm) { throwable.toApiException() }
            CommunityLog.e(
                "CommunityHomeVM",
                "Community follow red dot read failed: targetUserId=$targetUserId code=${apiError.code} msg=${apiError.msg}",
            )
        } finally {
            // Runs on success, failure and cancellation, so the id is cleared each time.
            vm.redDotRequestingUserIds.remove(targetUserId)
        }
    }
}
