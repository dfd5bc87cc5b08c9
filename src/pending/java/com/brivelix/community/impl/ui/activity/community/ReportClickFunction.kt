package com.brivelix.community.impl.ui.activity.community

import com.brivelix.community.impl.domain.community.CommunityFeedCardUi
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Arity 1 and the descriptor's one CommunityFeedCardUi parameter must agree with onReportClick's
 * real signature.
 */
internal class ReportClickFunction(receiver: CommunityHomeFragment) : FunctionReferenceImpl(
    1,
    receiver,
    CommunityHomeFragment::class.java,
    "onReportClick",
    "onReportClick(Lcom/brivelix/community/impl/domain/community/CommunityFeedCardUi;)V",
    0,
),
    (CommunityFeedCardUi) -> Unit {

    override fun invoke(card: CommunityFeedCardUi) {
        (this.receiver as CommunityHomeFragment).onReportClick(card)
    }
}
