/*
 * Shows the signed-in user's community notifications as a paged list and keeps their read state
 * and unread badge in sync with the view model. Pull-to-refresh first asks for read-all, and only
 * when that result arrives does it reload page one. Each successful first page triggers a badge
 * clear that runs at most once per screen. The messages list mirrors what the adapter holds,
 * readingMessageIds tracks per-message read requests still pending, and boolean flags stop the
 * same request from being sent twice. Tapping a message marks it read and opens either the note
 * detail or the actor's profile, and finishing the screen sends one more read-all.
 */
package com.brivelix.community.impl.ui.activity.community

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.brivelix.community.impl.R
import com.brivelix.community.impl.adapter.CommunityMessageAdapter
import com.brivelix.community.impl.adapter.canOpenCommunityDetail
import com.brivelix.community.impl.adapter.markCommunityMessagesRead
import com.brivelix.community.impl.adapter.toCommunityMessageType
import com.brivelix.community.impl.bean.event.CommunityMessageBadgeChangedEvent
import com.brivelix.community.impl.bean.other.PagingLoadPayload
import com.brivelix.community.impl.bean.response.CommunityMessageResp
import com.brivelix.community.impl.comm.CommunityTimeFormatter
import com.brivelix.community.impl.databinding.CommunityActCommunityMessageBinding
import com.brivelix.community.impl.domain.community.CommunityDetailSource
import com.brivelix.community.impl.domain.community.CommunityRoute
import com.brivelix.community.impl.domain.community.CommunityTrack
import com.brivelix.community.impl.domain.community.communityMessageBadgeUiState
import com.brivelix.community.impl.ext.setOnDoubleClickListener
import com.brivelix.community.impl.support.CommunityEvents
import com.brivelix.community.impl.support.CommunityLog
import com.brivelix.community.impl.support.CommunitySession
import com.brivelix.community.impl.support.CommunityVmActivity
import com.brivelix.community.impl.support.LoadStatus
import com.brivelix.community.impl.support.observer
import com.brivelix.community.impl.support.showCommunityToast
import com.brivelix.community.impl.support.visibleOrGone
import com.brivelix.community.impl.vm.CommunityMessageVM
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.coroutines.launch

class CommunityMessageActivity : CommunityVmActivity<CommunityMessageVM, CommunityActCommunityMessageBinding>(
    CommunityMessageVM::class.java,
    CommunityActCommunityMessageBinding::inflate
) {
    companion object {
        private const val TAG = "CommunityMessageActivity"
        /**
         * Read only through beforeBadge, which forwards it to clearMessageBadge.
         */
        const val EXTRA_BEFORE_BADGE_COUNT = "extra_before_badge_count"
    }

    private val messageAdapter = CommunityMessageAdapter(::onMessageClick)
    /**
     * Local copy of the adapter's rows, used for the empty check and read marking, so it must
     * change together with submitList and appendList.
     */
    private val messages = mutableListOf<CommunityMessageAdapter.Item>()
    /**
     * Ids whose read request is still pending; the set drops duplicates, and it is emptied when a
     * refreshed page replaces the list.
     */
    private val readingMessageIds = linkedSetOf<Long>()
    /**
     * Lazy because the intent is not available when the activity is constructed; a missing extra
     * gives null rather than 0, so the badge state can tell absent from zero.
     */
    private val beforeBadge by lazy {
        val raw = if (intent.hasExtra(EXTRA_BEFORE_BADGE_COUNT)) {
            intent.getLongExtra(EXTRA_BEFORE_BADGE_COUNT, 0L)
        } else {
            null
        }
        communityMessageBadgeUiState(raw)
    }
    /**
     * Starts true so the finished footer stays hidden until the first page reports otherwise.
     */
    private var hasMoreMessages = true
    /**
     * Set only by a successful clear, after which later refreshes no longer request one.
     */
    private var badgeClearCompleted = false
    private var badgeClearInFlight = false
    private var readAllMessagesInFlight = false
    /**
     * Turned on only after the login check passes, so finishing from the login interception sends
     * no read-all.
     */
    private var shouldReadAllMessagesOnExit = false
    /**
     * Set by pull-to-refresh and consumed once when a read-all result arrives, even if that
     * read-all was already running before the refresh.
     */
    private var refreshAfterReadAllMessages = false

    /**
     * 初始化消息页基础状态和列表。
     *
     * @param savedInstanceState 系统恢复状态。
     */
    override fun onCreateTODO(savedInstanceState: Bundle?) {
        // A failed check finishes here before shouldReadAllMessagesOnExit is set.
        if (!CommunitySession.checkLogin(this)) {
            CommunityLog.i(TAG, "社区消息通知进入被登录态拦截")
            finish()
            return
        }
        shouldReadAllMessagesOnExit = true
        mBinding.tvNavTitle.text = "消息通知"
        mBinding.btnNavBack.setOnClickListener { finish() }
        bindToolbarDoubleClickScrollToTop()
        CommunityTrack.messagePageView(currentCommunityUserId())
        initMessageList()
        // The success of this first page is what starts the badge clear.
        mViewModel.loadMessages(reset = true)
    }

    /**
     * 双击标题栏时让消息列表回到顶部。
     */
    private fun bindToolbarDoubleClickScrollToTop() {
        mBinding.navBar.setOnDoubleClickListener {
            // Stopping first cancels an ongoing fling that would otherwise fight the smooth
            // scroll.
            mBinding.recyclerView.stopScroll()
            mBinding.recyclerView.smoothScrollToPosition(0)
        }
    }

    /**
     * 初始化消息通知列表。
     */
    private fun initMessageList() {
        mBinding.recyclerView.layoutManager = LinearLayoutManager(this)
        mBinding.recyclerView.adapter = messageAdapter
    }

    /**
     * 根据消息列表是否为空刷新中间内容和底部提示。
     */
    private fun renderMessageVisibility() {
        val hasMessages = messages.isNotEmpty()
        mBinding.layoutMessageList.visibleOrGone(hasMessages)
        mBinding.layoutEmpty.visibleOrGone(!hasMessages)
        // The footer needs both rows and no further pages; with zero rows only the empty layout
        // shows.
        mBinding.tvLoadFinished.visibleOrGone(hasMessages && !hasMoreMessages)
    }

    /**
     * 初始化消息列表分页事件。
     */
    override fun initEvent() {
        mBinding.refresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            /**
             * 下拉刷新时先一键已读，结束后再加载最新消息。
             *
             * @param refreshLayout 刷新布局。
             */
            override fun onRefresh(refreshLayout: RefreshLayout) {
                mBinding.tvLoadFinished.visibleOrGone(false)
                refreshAfterReadAllMessages = true
                // The list itself is not reloaded here; loadMessagesAfterReadAllIfNeeded does it
                // after read-all returns.
                requestReadAllMessages()
            }

            /**
             * 上滑加载更多消息。
             *
             * @param refreshLayout 刷新布局。
             */
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                mBinding.tvLoadFinished.visibleOrGone(false)
                // reset = false asks for the next page, which is appended below the current rows.
                mViewModel.loadMessages(reset = false)
            }
        })
    }

    /**
     * 观察消息列表、一键已读和角标清零状态。
     */
    override fun observeLiveData() {
        lifecycleScope.launch {
            // Collection runs while the lifecycle is at least CREATED and restarts if it comes
            // back to that state.
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                mViewModel.messagePageLv.collect { status ->
                    if (status is LoadStatus.Error) {
                        // The error does not say which load failed, so both pending indicators are
                        // closed; a null or blank message falls back to the string resource.
                        mBinding.refresh.finishRefresh(false)
                        mBinding.refresh.finishLoadMore(false)
                        showCommunityToast(
                            status.msg?.takeIf { it.isNotBlank() }
                                ?: getString(R.string.community_profile_load_failed)
                        )
                    } else if (status is LoadStatus.Success<*>) {
                        // Data of any other type is ignored for this emission.
                        val payload = status.data as? PagingLoadPayload<CommunityMessageResp>
                            ?: return@collect
                        val items = payload.page.map { it.toMessageItem() }
                        if (payload.refresh) {
                            mBinding.refresh.finishRefresh(true)
                            // Pending read ids belong to the replaced rows, so they are dropped
                            // with them.
                            readingMessageIds.clear()
                            messages.clear()
                            messages.addAll(items)
                            messageAdapter.submitList(messages)
                            // Runs on every refreshed page, but requestBadgeClear lets through
                            // only the first request that is needed.
                            clearBadgeAfterFirstPageSuccess()
                        } else {
                            mBinding.refresh.finishLoadMore(true)
                            if (items.isNotEmpty()) {
                                messages.addAll(items)
                                messageAdapter.appendList(items)
                            }
                        }
                        hasMoreMessages = payload.hasMore
                        renderMessageVisibility()
                        // Disables pulling up for more once the server reports the last page.
                        mBinding.refresh.setEnableLoadMore(payload.hasMore)
                    }
                }
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                mViewModel.readAllMessagesLv.collect { status ->
                    if (status is LoadStatus.Error) {
                        // An error still triggers the pending reload so a pull-to-refresh does not
                        // hang waiting.
                        readAllMessagesInFlight = false
                        loadMessagesAfterReadAllIfNeeded()
                    } else if (status is LoadStatus.Success<*>) {
                        readAllMessagesInFlight = false
                        markAllLoadedMessagesRead()
                        loadMessagesAfterReadAllIfNeeded()
                    }
                }
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                mViewModel.readMessagesLv.collect { status ->
                    if (status is LoadStatus.Success<*>) {
                        // Anything other than a list of ids is treated as an empty list, so
                        // nothing is marked.
                        val messageIds = status.data as? List<Long> ?: emptyList()
                        readingMessageIds.removeAll(messageIds.toSet())
                        markMessagesRead(messageIds)
                    }
                }
            }
        }
        // A failure only frees the ids; the rows stay unread and a later tap can submit them
        // again.
        mViewModel.readMessagesFailedLv.observer(this, Lifecycle.State.CREATED) { messageIds ->
            readingMessageIds.removeAll(messageIds.toSet())
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                mViewModel.clearMessageBadgeLv.collect { status ->
                    if (status is LoadStatus.Error) {
                        // Only the in-flight flag is reset, so the next successful first page
                        // retries the clear.
                        badgeClearInFlight = false
                    } else if (status is LoadStatus.Success<*>) {
                        badgeClearInFlight = false
                        badgeClearCompleted = true
                        // RESULT_OK lets the calling screen know the badge was cleared, and the
                        // event tells other listeners.
                        setResult(RESULT_OK)
                        CommunityEvents.post(CommunityMessageBadgeChangedEvent(cleared = true))
                    }
                }
            }
        }
    }

    /**
     * 第一页真实列表请求成功后再清理消息角标。
     */
    private fun clearBadgeAfterFirstPageSuccess() {
        requestBadgeClear()
    }

    /**
     * 请求清消息角标。
     */
    private fun requestBadgeClear() {
        // Allows at most one request at a time and none after a success.
        if (badgeClearCompleted || badgeClearInFlight) {
            return
        }
        badgeClearInFlight = true
        mViewModel.clearMessageBadge(beforeBadge)
    }

    /**
     * 请求一键已读所有社区消息。
     */
    private fun requestReadAllMessages() {
        // A second call while one is pending is dropped; a refresh still gets its reload from the
        // pending result.
        if (readAllMessagesInFlight) {
            return
        }
        readAllMessagesInFlight = true
        mViewModel.readAllMessages()
    }

    /**
     * 一键已读结束后继续加载最新第一页。
     */
    private fun loadMessagesAfterReadAllIfNeeded() {
        if (!refreshAfterReadAllMessages) {
            return
        }
        // Reset before loading so the next read-all result does not reload again.
        refreshAfterReadAllMessages = false
        mViewModel.loadMessages(reset = true)
    }

    /**
     * 按 messageId 更新本地未读状态。
     *
     * @param messageIds 已读消息 id。
     */
    private fun markMessagesRead(messageIds: List<Long>) {
        val updated = messages.markCommunityMessagesRead(messageIds)
        // Getting the same instance back is taken as no change, which skips the copy and the
        // adapter update.
        if (updated === messages) {
            return
        }
        messages.clear()
        messages.addAll(updated)
        messageAdapter.markMessagesRead(messageIds)
    }

    /**
     * 把当前内存列表中的未读消息全部标记为已读。
     */
    private fun markAllLoadedMessagesRead() {
        // Ids of 0 come from messages without an id and are left out; for example, unread rows
        // with ids 4, 0 and 9 send [4, 9].
        markMessagesRead(messages.filter { it.unread && it.messageId > 0L }.map { it.messageId })
    }

    /**
     * 把接口消息转换成页面展示用 item。
     */
    private fun CommunityMessageResp.toMessageItem(): CommunityMessageAdapter.Item {
        // A null messageId becomes 0, readStatus 0 means unread, and the title falls back to
        // messageTypeName and then to the default text; a blank title with a type name of "like"
        // shows "like".
        return CommunityMessageAdapter.Item(
            bizId,
            messageId ?: 0L,
            messageType.toCommunityMessageType(),
            title.takeIf { it.isNullOrBlank().not() } ?: messageTypeName.takeIf { it.isNullOrBlank().not() } ?: "消息通知",
            content.orEmpty(),
            CommunityTimeFormatter.format(createTime),
            readStatus == 0,
            actorUserId,
            messageTypeName
        )
    }

    /**
     * 提交指定消息为已读，已请求中的消息不重复提交。
     */
    private fun submitReadMessages(messageIds: List<Long>) {
        // Keeps positive ids that are not already pending and drops repeats; for [5, 5, 0, 7] with
        // 7 pending, only [5] is sent.
        val targetIds = messageIds.filter { it > 0L && it !in readingMessageIds }.distinct()
        if (targetIds.isEmpty()) {
            return
        }
        readingMessageIds.addAll(targetIds)
        mViewModel.readMessages(targetIds)
    }

    /**
     * 点击消息通知后标记当前条消息已读并跳详情。
     */
    private fun onMessageClick(item: CommunityMessageAdapter.Item) {
        // Follow notices are handled before the detail check, so they open the profile whether or
        // not a detail can be opened.
        if (item.type == CommunityMessageAdapter.MessageType.FOLLOW) {
            openFollowNotificationProfile(item)
            return
        }
        // Other types that cannot open a detail are neither tracked nor marked read.
        if (item.canOpenCommunityDetail().not()) return
        CommunityTrack.messageClick(item.type.trackName(), item.messageId)
        if (item.unread) {
            // The read request is sent before the route check, so it goes out even when the note
            // id then proves invalid.
            submitReadMessages(listOf(item.messageId))
        }
        val route = CommunityRoute.detail(item.noteId, CommunityDetailSource.MESSAGE) ?: run {
            CommunityLog.e(TAG, "Invalid community message note id: noteId=${item.noteId}")
            return
        }
        CommunityDetailActivity.start(this, route.noteId, route.source.value)
    }

    /**
     * 点击关注通知后进入对方主页，不进入社区详情。
     *
     * @param item 当前点击的关注通知。
     */
    private fun openFollowNotificationProfile(item: CommunityMessageAdapter.Item) {
        // With no valid profile route the method logs and returns before tracking or marking the
        // message read.
        val profileRoute = CommunityRoute.profile(item.actorUserId) ?: run {
            CommunityLog.e(
                TAG,
                "Invalid follow notification profile route: messageId=${item.messageId}, actorUserId=${item.actorUserId}"
            )
            return
        }
        CommunityTrack.followNotificationClick(profileRoute.userId)
        if (item.unread) {
            submitReadMessages(listOf(item.messageId))
        }
        CommunityLog.i(TAG, "社区关注通知点击: messageId=${item.messageId} actorUserId=${profileRoute.userId}")
        startActivity(
            Intent(this, CommunityProfileActivity::class.java).apply {
                // The user id is passed as a string under the "extra_user_id" key.
                putExtra("extra_user_id", profileRoute.userId.toString())
            }
        )
    }

    /**
     * 把消息类型转换成上报字段。
     */
    private fun CommunityMessageAdapter.MessageType.trackName(): String {
        // An exhaustive when over the enum, so a new message type will not compile until it gets a
        // name; both audit results report "audit".
        return when (this) {
            CommunityMessageAdapter.MessageType.LIKE -> "like"
            CommunityMessageAdapter.MessageType.AUDIT_PASS,
            CommunityMessageAdapter.MessageType.AUDIT_REJECT -> "audit"
            CommunityMessageAdapter.MessageType.CONTENT_OFFLINE -> "content_offline"
            CommunityMessageAdapter.MessageType.REPORT_PROCESSED -> "report_processed"
            CommunityMessageAdapter.MessageType.ACCOUNT_BLOCKED -> "account_blocked"
            CommunityMessageAdapter.MessageType.FOLLOW -> "follow"
            CommunityMessageAdapter.MessageType.SYSTEM -> "system"
        }
    }

    /**
     * 优先取用户资料中的 id，取不到再取 userId。
     */
    private fun currentCommunityUserId(): String? {
        // Blank ids count as absent; the result is null when neither source has one.
        return CommunitySession.user.userInfo?.id?.toString()?.takeIf { it.isNotBlank() }
            ?: CommunitySession.user.userId?.toString()?.takeIf { it.isNotBlank() }
    }

    /**
     * 消息页退出时最后一次调接口一键已读所有社区消息。
     */
    override fun finish() {
        // Skipped when login interception finished the screen, and dropped by the in-flight guard
        // if a read-all is already pending.
        if (shouldReadAllMessagesOnExit) {
            requestReadAllMessages()
        }
        super.finish()
    }

}
