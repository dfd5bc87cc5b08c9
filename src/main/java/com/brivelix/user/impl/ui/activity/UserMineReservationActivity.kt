/*
 * Lists the user's live reservations for one of three tabs, loaded page by page through
 * UserMinePages. Choosing a tab, pulling to refresh and a successful cancel all reload from page
 * 1. Scrolling near the end loads the next page. Cancel actions only appear on the to-be-aired
 * tab: one per row, or cancel all through a confirmation dialog. The settled callback syncs the
 * refresh spinner, the empty view and the cancel-all button with the rows.
 */
package com.brivelix.user.impl.ui.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.brivelix.architecture.ui.message.UiMessageTone
import com.brivelix.common.function.loadMedia
import com.brivelix.common.ui.dialog.CommonActionDialog
import com.brivelix.common.ui.toast.CommonToast
import com.brivelix.user.impl.R
import com.brivelix.user.impl.model.transmit.resp.UserMineLiveBookResp
import com.brivelix.user.impl.repository.UserMineRemoteRepository
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch

/** The user's live reservations by tab (to be aired, aired, cancelled); one still to be aired, or all of them, can be cancelled. */
class UserMineReservationActivity : AppCompatActivity() {

    private val repository = UserMineRemoteRepository()
    private val adapter = BookAdapter()
    /**
     * Passing the activity as owner ties page loads to its lifecycle scope.
     */
    private val pages = UserMinePages<UserMineLiveBookResp>(this, adapter)
    /**
     * The adapter reads these rows, so it always shows what pages has loaded.
     */
    private val rows get() = pages.rows
    /**
     * 1-based and matching the tab's child index plus one; the value is also the type sent to
     * liveBooks.
     */
    private var tab = TAB_TO_BE_AIRED

    private val refresh get() = requireViewById<SwipeRefreshLayout>(R.id.user_reservation_refresh)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UserMineSystemBars.applySecondaryPage(this)
        setContentView(R.layout.activity_user_mine_reservation)
        requireViewById<View>(R.id.user_reservation_back).setOnClickListener { finish() }
        requireViewById<View>(R.id.user_reservation_cancel_all).setOnClickListener { confirmCancelAll() }
        val tabs = requireViewById<LinearLayout>(R.id.user_reservation_tabs)
        // Child 0 maps to tab 1, child 1 to tab 2, child 2 to tab 3.
        for (index in 0 until tabs.childCount) tabs.getChildAt(index).setOnClickListener { selectTab(index + 1) }
        requireViewById<RecyclerView>(R.id.user_reservation_list).showPaged(adapter) { load(refresh = false) }
        refresh.setOnRefreshListener { load(refresh = true) }
        // Marks the first tab and starts the first load.
        selectTab(TAB_TO_BE_AIRED)
    }

    private fun selectTab(selected: Int) {
        tab = selected
        val tabs = requireViewById<LinearLayout>(R.id.user_reservation_tabs)
        for (index in 0 until tabs.childCount) (tabs.getChildAt(index) as TextView).markTab(index + 1 == selected)
        // Any tab other than 1 and 2 gets the cancelled text.
        requireViewById<TextView>(R.id.user_reservation_empty_text).setText(
            when (selected) {
                TAB_TO_BE_AIRED -> R.string.user_mine_reservation_empty_to_be_aired
                TAB_HAVE_AIRED -> R.string.user_mine_reservation_empty_have_aired
                else -> R.string.user_mine_reservation_empty_canceled
            },
        )
        // A refresh cancels any load still running for the previous tab before clearing the rows.
        load(refresh = true)
    }

    private fun load(refresh: Boolean) {
        // Captures the tab at call time, so every page of this load asks for the same tab.
        val selected = tab
        pages.load(
            refresh,
            fetch = { pageNo -> repository.liveBooks(selected, pageNo) },
            failed = { cause -> warn(R.string.user_mine_reservation_load_failed, cause.message) },
            settled = {
                this.refresh.isRefreshing = false
                requireViewById<View>(R.id.user_reservation_empty).isVisible = rows.isEmpty()
                requireViewById<View>(R.id.user_reservation_cancel_all).isVisible = tab == TAB_TO_BE_AIRED && rows.isNotEmpty()
            },
        )
    }

    private fun confirmCancelAll() {
        CommonActionDialog.Builder(this)
            .setTitle(getString(R.string.user_mine_reservation_cancel_all))
            .setContent(getString(R.string.user_mine_reservation_cancel_all_message))
            .setNegativeButtonText(getString(R.string.user_mine_cancel))
            .setPositiveButtonText(getString(R.string.user_mine_reservation_cancel_all_confirm))
            .setOnNegativeClickListener { dialog, _ -> dialog.dismiss() }
            .setOnPositiveClickListener { dialog, _ ->
                dialog.dismiss()
                // A null id asks the server to cancel every reservation still to be aired.
                cancel(null)
            }
            .build()
            .show()
    }

    /** Cancels the reservation [id], or every reservation still to be aired when null. */
    private fun cancel(id: Long?) {
        lifecycleScope.launch {
            try {
                repository.updateLiveBookStatus(id, STATUS_CANCELLED)
                CommonToast.show(this@UserMineReservationActivity, R.string.user_mine_reservation_cancel_success)
                // Reloads from page 1 so the cancelled rows leave this tab.
                load(refresh = true)
            } catch (cause: CancellationException) {
                throw cause
            } catch (cause: Exception) {
                warn(R.string.user_mine_reservation_cancel_failed, cause.message)
            }
        }
    }

    private fun warn(fallback: Int, message: String?) {
        CommonToast.show(this, message?.takeIf { it.isNotBlank() } ?: getString(fallback), UiMessageTone.WARNING)
    }

    private inner class BookAdapter : RecyclerView.Adapter<BookAdapter.Holder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_user_mine_reservation, parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) = holder.bind(rows[position])

        override fun getItemCount(): Int = rows.size

        inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
            fun bind(book: UserMineLiveBookResp) {
                itemView.requireViewById<ImageView>(R.id.user_reservation_cover).loadMedia(book.liveCover?.takeIf(String::isNotBlank))
                itemView.requireViewById<TextView>(R.id.user_reservation_name).text = book.liveName.orEmpty()
                // A positive start time is read as epoch milliseconds and formatted in the
                // device's time zone; null or 0 shows the placeholder text.
                itemView.requireViewById<TextView>(R.id.user_reservation_time).text = book.liveStartTime?.takeIf { it > 0 }
                    ?.let { SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(Date(it)) }
                    ?: getString(R.string.user_mine_reservation_time_empty)
                itemView.requireViewById<View>(R.id.user_reservation_action).apply {
                    // Hidden on the other tabs and for a row without an id, so cancel(null) is
                    // only reached from the cancel-all dialog.
                    isVisible = tab == TAB_TO_BE_AIRED && book.id != null
                    setOnClickListener { cancel(book.id) }
                }
            }
        }
    }

    private companion object {
        const val TAB_TO_BE_AIRED = 1
        const val TAB_HAVE_AIRED = 2
        /**
         * The status sent to the server to mark a reservation cancelled.
         */
        const val STATUS_CANCELLED = 0
    }
}
