/*
 * Shows one screen of the user's contents: a tab row, a paged RecyclerView and an empty view, set
 * up by each subclass through Ids and its own load function. A tab click sets the current type and
 * reloads from the first page, and scrolling near the end asks UserMinePages for the next page.
 * Every fetch goes through the subclass's load, and the resulting rows feed ContentAdapter. A card
 * click routes its content through OpsRouter, and a warning toast appears whenever routing is not
 * possible.
 */
package com.brivelix.user.impl.ui.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.brivelix.architecture.ui.message.UiMessageTone
import com.brivelix.aster.runtime.Aster
import com.brivelix.common.function.loadMedia
import com.brivelix.common.ui.toast.CommonToast
import com.brivelix.opsrouter.api.OpsRouter
import com.brivelix.user.impl.R
import com.brivelix.user.impl.model.domain.UserMineContent
import com.brivelix.user.impl.model.transmit.resp.UserMinePagerResp
import com.brivelix.user.impl.repository.UserMineRemoteRepository
import com.brivelix.user.impl.repository.UserMineRemoteRepository.ContentType

/**
 * A page of the user's contents by type (browsing history, favourites): tabs, a list that loads the
 * next page near its end, an empty state; a card opens its content.
 */
abstract class UserMineContentListActivity : AppCompatActivity() {

    /** The ids of one screen: its layout, views and the card's views (0 when the card has none). */
    protected class Ids(
        val layout: Int,
        val back: Int,
        val list: Int,
        val empty: Int,
        val tabs: Map<Int, ContentType>,
        val card: Int,
        val cardImage: Int,
        val cardTitle: Int,
        val cardDesc: Int,
        val cardBadge: Int,
        val cardPlay: Int,
        val cardCourseTag: Int,
    )

    /**
     * Read in onCreate, so a subclass must supply it by then; both subclasses here set it in a
     * property initializer.
     */
    protected abstract val ids: Ids

    protected val repository = UserMineRemoteRepository()
    private val adapter = ContentAdapter()
    /**
     * Holds the loaded rows and the paging state, and the adapter reads rows through it on every
     * bind.
     */
    private val pages = UserMinePages<UserMineContent>(this, adapter)
    private val rows get() = pages.rows
    /**
     * Starts as ALL, and onCreate then selects the first declared tab.
     */
    private var type = ContentType.ALL

    protected abstract suspend fun load(type: ContentType, pageNo: Int): UserMinePagerResp<UserMineContent>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UserMineSystemBars.applySecondaryPage(this)
        setContentView(ids.layout)
        requireViewById<View>(ids.back).setOnClickListener { finish() }
        // Both subclasses build the tab map with linkedMapOf, so it keeps the declared order and
        // first() below returns the first declared tab.
        ids.tabs.forEach { (id, tabType) -> requireViewById<View>(id).setOnClickListener { selectTab(tabType) } }
        // Reaching the end of the list asks for the next page of the current tab.
        requireViewById<RecyclerView>(ids.list).showPaged(adapter) { loadPage(refresh = false) }
        selectTab(ids.tabs.values.first())
    }

    private fun selectTab(tabType: ContentType) {
        // A tap on the tab already shown is ignored once that tab has a loaded page. Any other tap
        // restyles every tab and reloads from page one.
        if (type == tabType && pages.page > 0) return
        type = tabType
        ids.tabs.forEach { (id, each) -> requireViewById<TextView>(id).markTab(each == tabType) }
        loadPage(refresh = true)
    }

    /** Loads the first page of the tab again, or the next one while pages remain and none is loading. */
    protected fun loadPage(refresh: Boolean) {
        // The tab is captured here, so a fetch started for one tab still asks for that tab even if
        // another tab is selected before it runs.
        val tabType = type
        // On failure, the error's own message is shown if it is not blank, otherwise a generic
        // refresh failure. After every attempt, the empty view is shown only when no rows are
        // held.
        pages.load(
            refresh,
            fetch = { pageNo -> load(tabType, pageNo) },
            failed = { cause ->
                CommonToast.show(this, cause.message?.takeIf { it.isNotBlank() } ?: getString(R.string.user_mine_refresh_failed), UiMessageTone.WARNING)
            },
            settled = { requireViewById<View>(ids.empty).isVisible = rows.isEmpty() },
        )
    }

    private fun open(content: UserMineContent) {
        val target = content.target
        // A router that cannot be resolved is treated the same as an unroutable target.
        val router = runCatching { Aster.resolve(OpsRouter::class.java) }.getOrNull()
        // A missing target, a missing router, a dispatch that throws and a dispatch that returns
        // false all end in the same warning toast.
        if (target == null || router == null || !runCatching { router.dispatch(this, target) }.getOrDefault(false)) {
            CommonToast.show(this, R.string.user_mine_content_open_failed, UiMessageTone.WARNING)
        }
    }

    private inner class ContentAdapter : RecyclerView.Adapter<ContentAdapter.Holder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(parent.context).inflate(ids.card, parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) = holder.bind(rows[position])

        override fun getItemCount(): Int = rows.size

        inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
            fun bind(content: UserMineContent) {
                // The jump type doubles as the card kind, so a card without a target shows neither
                // the play icon nor the course tag.
                val kind = content.target?.jumpType
                itemView.requireViewById<ImageView>(ids.cardImage).loadMedia(content.coverUrl)
                itemView.requireViewById<TextView>(ids.cardTitle).text = content.title
                itemView.requireViewById<TextView>(ids.cardDesc).text = content.desc
                // A value of 0 marks a card layout without a badge view, which is the case on the
                // collection screen.
                if (ids.cardBadge != 0) {
                    itemView.requireViewById<TextView>(ids.cardBadge).apply {
                        text = content.badge
                        // The duration badge appears only on videos, and only when a duration was
                        // formatted.
                        isVisible = kind == VIDEO && content.badge.isNotEmpty()
                    }
                }
                itemView.requireViewById<View>(ids.cardPlay).isVisible = kind == VIDEO
                itemView.requireViewById<View>(ids.cardCourseTag).isVisible = kind == COURSE
                itemView.setOnClickListener { open(content) }
            }
        }
    }

    private companion object {
        /**
         * These match the jump types given to content targets: 1 for course, 3 for video.
         */
        const val COURSE = 1
        const val VIDEO = 3
    }
}

/** The user's browsing history: all contents, or articles, videos or courses. */
class UserMineBrowserHistoryActivity : UserMineContentListActivity() {
    /**
     * History lists all four types with ALL first, so it opens on the combined list.
     */
    override val ids = Ids(
        layout = R.layout.activity_user_mine_browser_history,
        back = R.id.user_browser_history_back,
        list = R.id.user_browser_history_list,
        empty = R.id.user_browser_history_empty,
        tabs = linkedMapOf(
            R.id.user_browser_history_tab_all to ContentType.ALL,
            R.id.user_browser_history_tab_article to ContentType.ARTICLE,
            R.id.user_browser_history_tab_video to ContentType.VIDEO,
            R.id.user_browser_history_tab_course to ContentType.COURSE,
        ),
        card = R.layout.item_user_mine_history_content_card,
        cardImage = R.id.user_history_content_image,
        cardTitle = R.id.user_history_content_title,
        cardDesc = R.id.user_history_content_views,
        cardBadge = R.id.user_history_content_duration,
        cardPlay = R.id.user_history_content_play,
        cardCourseTag = R.id.user_history_content_course_tag,
    )

    override suspend fun load(type: ContentType, pageNo: Int) = repository.browsingHistory(type, pageNo)
}

/** The user's favourites: articles, videos or courses. */
class UserMineCollectionActivity : UserMineContentListActivity() {
    /**
     * Favourites have no ALL tab and no badge view, and they open on articles.
     */
    override val ids = Ids(
        layout = R.layout.activity_user_mine_collection,
        back = R.id.user_collection_back,
        list = R.id.user_collection_list,
        empty = R.id.user_collection_empty,
        tabs = linkedMapOf(
            R.id.user_collection_tab_article to ContentType.ARTICLE,
            R.id.user_collection_tab_video to ContentType.VIDEO,
            R.id.user_collection_tab_course to ContentType.COURSE,
        ),
        card = R.layout.item_user_mine_collection_content_card,
        cardImage = R.id.user_collection_content_image,
        cardTitle = R.id.user_collection_content_title,
        cardDesc = R.id.user_collection_content_subtitle,
        cardBadge = 0,
        cardPlay = R.id.user_collection_content_play,
        cardCourseTag = R.id.user_collection_content_course_tag,
    )

    /**
     * Delegates to the repository's favourites pages.
     */
    override suspend fun load(type: ContentType, pageNo: Int) = repository.favorites(type, pageNo)
}
