package com.brivelix.community.impl.ui.activity.community

import com.brivelix.community.impl.domain.community.CommunityFeedCardUi
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Reference equality compares name, signature and receiver, so two instances bound to one activity
 * are equal.
 */
internal class ReportClickFunction(
    receiver: Any
) : FunctionReferenceImpl(
    1,
    receiver,
    CommunityTopicActivity::class.java,
    "onReportClick",
    "onReportClick(Lcom/brivelix/community/impl/domain/community/CommunityFeedCardUi;)V",
    0
), Function1<CommunityFeedCardUi, Unit> {
    override fun invoke(p1: CommunityFeedCardUi) {
        (receiver as CommunityTopicActivity).onReportClick(p1)
    }
}
