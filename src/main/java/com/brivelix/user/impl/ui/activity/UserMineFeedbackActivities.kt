/*
 * Lists the user's feedback records page by page and shows one record with its reply and a
 * satisfaction rating form, both through UserMineFeedbackApi. The list keeps its own page, hasMore
 * and loading state and reloads from page one on every resume. It opens the detail screen by
 * feedback id, optionally asking it to scroll to the rating section. The detail screen loads the
 * record by that id, renders its status, phone and reply, submits a rating from 1 to 3 and then
 * loads the record again. Top-level helpers decide when a record counts as processed and when it
 * can still be rated.
 */
package com.brivelix.user.impl.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.brivelix.architecture.network.ApiFactory
import com.brivelix.architecture.ui.message.UiMessageTone
import com.brivelix.common.ui.toast.CommonToast
import com.brivelix.user.impl.R
import com.brivelix.user.impl.api.UserMineFeedbackApi
import com.brivelix.user.impl.model.transmit.resp.UserMineFeedbackResp
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch

/**
 * ApiFactory.create is called on each use by both screens.
 */
private fun feedbackApi(): UserMineFeedbackApi = ApiFactory.create(UserMineFeedbackApi::class)

/**
 * Null or non-positive times give an empty string; all others are formatted as yyyy-MM-dd HH:mm
 * with the CHINA locale.
 */
private fun feedbackTime(millis: Long?): String =
    millis?.takeIf { it > 0 }?.let { SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(Date(it)) }.orEmpty()

/**
 * Only status 1 counts as processed; any other status, or null, is shown as pending.
 */
private fun UserMineFeedbackResp.processed() = status == 1

/**
 * A record can be rated only when it is processed and its satisfaction is null or 0, where 0 means
 * no rating yet.
 */
private fun UserMineFeedbackResp.evaluable() = processed() && (satisfaction ?: 0) == 0

/** The user's feedback records, newest first; each opens its detail, a replied one can be evaluated, and new feedback can be sent. */
class UserMineFeedbackListActivity : AppCompatActivity() {

    private val rows = mutableListOf<UserMineFeedbackResp>()
    private val adapter = RecordAdapter()
    /**
     * The last page loaded, which stays 0 until a load succeeds.
     */
    private var page = 0
    private var hasMore = true
    /**
     * Prevents overlapping loads; a refresh requested while a load is running is dropped as well.
     */
    private var loading = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UserMineSystemBars.applySecondaryPage(this)
        setContentView(R.layout.activity_user_mine_feedback_list)
        requireViewById<View>(R.id.user_feedback_list_back).setOnClickListener { finish() }
        requireViewById<View>(R.id.user_feedback_list_add).setOnClickListener {
            startActivity(UserMineHostScreens.intent(this, UserMineHostScreens.FEEDBACK))
        }
        // Pull-to-refresh and the scroll-end callback both use load, the first to refresh and the
        // second to append.
        requireViewById<SwipeRefreshLayout>(R.id.user_feedback_list_refresh).setOnRefreshListener { load(refresh = true) }
        requireViewById<RecyclerView>(R.id.user_feedback_list).showPaged(adapter) { load(refresh = false) }
    }

    override fun onResume() {
        super.onResume()
        // Loading on every resume picks up records that were added or rated on the screens this
        // one opens.
        load(refresh = true)
    }

    private fun load(refresh: Boolean) {
        // Appending stops once hasMore is false, but a refresh always goes ahead unless a load is
        // already running.
        if (loading || (!refresh && !hasMore)) return
        loading = true
        // A refresh asks for page 1; otherwise the next page after the last one loaded is
        // requested.
        val requested = if (refresh) 1 else page + 1
        lifecycleScope.launch {
            try {
                val response = feedbackApi().page(requested, PAGE_SIZE)
                val data = response.data
                // A non-zero code or missing data throws IllegalStateException with the server
                // message, which ends in the generic failure branch below.
                check(response.code == 0 && data != null) { response.getMsg() }
                // Rows are cleared only after a refresh succeeds, so a failed refresh keeps the
                // old list.
                if (refresh) rows.clear()
                val items = data.list.orEmpty()
                rows += items
                page = requested
                // With a total, more pages remain while fewer rows than the total are held;
                // without a total, a full page implies more. For example, a total of 45 gives 20,
                // 40 and then 45 rows after page 3, where hasMore turns false. An empty page
                // always ends paging.
                hasMore = items.isNotEmpty() && (data.total?.let { rows.size < it } ?: (items.size >= PAGE_SIZE))
                // The no-more toast appears only when an appended page ends the list, never when a
                // single page holds everything.
                if (!hasMore && rows.isNotEmpty() && requested > 1) {
                    CommonToast.show(this@UserMineFeedbackListActivity, R.string.user_mine_feedback_no_more_data)
                }
            } catch (cause: CancellationException) {
                // Cancellation, for example when the lifecycle scope ends, is rethrown so that it
                // is not reported as a load failure.
                throw cause
            } catch (cause: Exception) {
                CommonToast.show(this@UserMineFeedbackListActivity, R.string.user_mine_feedback_load_failed, UiMessageTone.WARNING)
            } finally {
                // Runs after both success and failure: the whole list is redrawn, the refresh
                // spinner stops and the empty view is matched to the rows.
                loading = false
                adapter.notifyDataSetChanged()
                requireViewById<SwipeRefreshLayout>(R.id.user_feedback_list_refresh).isRefreshing = false
                requireViewById<View>(R.id.user_feedback_list_empty).isVisible = rows.isEmpty()
            }
        }
    }

    private inner class RecordAdapter : RecyclerView.Adapter<RecordAdapter.Holder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_user_mine_feedback_record, parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) = holder.bind(rows[position])

        override fun getItemCount(): Int = rows.size

        inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
            fun bind(record: UserMineFeedbackResp) {
                itemView.requireViewById<TextView>(R.id.user_feedback_record_content).text = record.description.orEmpty()
                itemView.requireViewById<TextView>(R.id.user_feedback_record_time).text = feedbackTime(record.createTime)
                itemView.requireViewById<TextView>(R.id.user_feedback_record_status).setText(
                    if (record.processed()) R.string.user_mine_feedback_status_processed else R.string.user_mine_feedback_status_pending,
                )
                // Without an id there is nothing to open, so binding stops after the texts are
                // set.
                val id = record.id ?: return
                itemView.requireViewById<View>(R.id.user_feedback_record_detail).setOnClickListener {
                    startActivity(UserMineFeedbackDetailActivity.createIntent(this@UserMineFeedbackListActivity, id, openEvaluate = false))
                }
                itemView.requireViewById<View>(R.id.user_feedback_record_evaluate).apply {
                    // The evaluate button is shown only for records that can still be rated. It
                    // opens the detail screen and asks it to scroll to the rating section.
                    isVisible = record.evaluable()
                    setOnClickListener {
                        startActivity(UserMineFeedbackDetailActivity.createIntent(this@UserMineFeedbackListActivity, id, openEvaluate = true))
                    }
                }
            }
        }
    }

    private companion object {
        const val PAGE_SIZE = 20
    }
}

/** One feedback record: what was sent, its status and reply; a reply not yet evaluated can be rated. */
class UserMineFeedbackDetailActivity : AppCompatActivity() {

    /**
     * The chosen rating, with 0 meaning none. It is seeded from the loaded record and changed by
     * the choice buttons.
     */
    private var satisfaction = 0
    /**
     * Blocks a second submit while one is still in flight.
     */
    private var submitting = false

    /**
     * Maps each choice button to the satisfaction value it sends.
     */
    private val choices by lazy {
        mapOf(
            R.id.user_feedback_detail_satisfied to SATISFIED,
            R.id.user_feedback_detail_general to GENERAL,
            R.id.user_feedback_detail_unsatisfied to UNSATISFIED,
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UserMineSystemBars.applySecondaryPage(this)
        setContentView(R.layout.activity_user_mine_feedback_detail)
        requireViewById<View>(R.id.user_feedback_detail_back).setOnClickListener { finish() }
        choices.forEach { (id, value) -> requireViewById<View>(id).setOnClickListener { choose(value) } }
        requireViewById<View>(R.id.user_feedback_detail_submit).setOnClickListener { submit() }
        load()
    }

    /**
     * A missing extra reads as 0.
     */
    private fun feedbackId() = intent.getLongExtra(EXTRA_FEEDBACK_ID, 0L)

    private fun load() {
        lifecycleScope.launch {
            try {
                val response = feedbackApi().get(feedbackId())
                val record = response.data
                // A non-zero code or a missing record throws with the server message, which ends
                // in the load-failed toast.
                check(response.code == 0 && record != null) { response.getMsg() }
                render(record)
            } catch (cause: CancellationException) {
                throw cause
            } catch (cause: Exception) {
                CommonToast.show(this@UserMineFeedbackDetailActivity, R.string.user_mine_feedback_detail_load_failed, UiMessageTone.WARNING)
            }
        }
    }

    private fun render(record: UserMineFeedbackResp) {
        requireViewById<TextView>(R.id.user_feedback_detail_content).text = record.description.orEmpty()
        requireViewById<TextView>(R.id.user_feedback_detail_time).text = feedbackTime(record.createTime)
        requireViewById<TextView>(R.id.user_feedback_detail_status).setText(
            if (record.processed()) R.string.user_mine_feedback_status_processed else R.string.user_mine_feedback_status_pending,
        )
        requireViewById<TextView>(R.id.user_feedback_detail_phone).text = record.phone.orEmpty()
        // The phone row and the reply block are hidden when blank. The rating section shows for
        // any processed record, but its submit group shows only while the record can still be
        // rated.
        requireViewById<View>(R.id.user_feedback_detail_phone_row).isVisible = !record.phone.isNullOrBlank()
        requireViewById<View>(R.id.user_feedback_detail_reply).isVisible = !record.reply.isNullOrBlank()
        requireViewById<TextView>(R.id.user_feedback_detail_reply_content).text = record.reply.orEmpty()
        requireViewById<View>(R.id.user_feedback_detail_evaluate).isVisible = record.processed()
        requireViewById<View>(R.id.user_feedback_detail_submit_group).isVisible = record.evaluable()
        // A record that is already rated shows its stored choice as selected, with the buttons
        // disabled.
        satisfaction = record.satisfaction ?: 0
        choices.keys.forEach { requireViewById<View>(it).isEnabled = record.evaluable() }
        renderChoice()
        // The scroll is posted so that it runs after layout, when the section's width and height
        // are known. requestRectangleOnScreen then asks the parent views to bring that rectangle
        // into view.
        if (record.evaluable() && intent.getBooleanExtra(EXTRA_OPEN_EVALUATE, false)) {
            val evaluate = requireViewById<View>(R.id.user_feedback_detail_evaluate)
            evaluate.post { evaluate.requestRectangleOnScreen(Rect(0, 0, evaluate.width, evaluate.height)) }
        }
    }

    private fun choose(value: Int) {
        satisfaction = value
        renderChoice()
    }

    private fun renderChoice() {
        choices.forEach { (id, value) -> requireViewById<View>(id).isSelected = value == satisfaction }
    }

    private fun submit() {
        if (submitting) return
        // A value of 0 means no choice was made, so nothing is sent.
        if (satisfaction == 0) {
            CommonToast.show(this, R.string.user_mine_feedback_select_satisfaction, UiMessageTone.WARNING)
            return
        }
        submitting = true
        lifecycleScope.launch {
            try {
                // The id and the rating are both sent as Long values; for example, satisfied sends
                // satisfaction 1.
                val response = feedbackApi().evaluate(mapOf("id" to feedbackId(), "satisfaction" to satisfaction.toLong()))
                check(response.code == 0) { response.getMsg() }
                CommonToast.show(this@UserMineFeedbackDetailActivity, R.string.user_mine_feedback_evaluate_success)
                // Loading again re-renders from the server's answer, and that answer decides
                // whether the form stays enabled.
                load()
            } catch (cause: CancellationException) {
                throw cause
            } catch (cause: Exception) {
                CommonToast.show(this@UserMineFeedbackDetailActivity, cause.message?.takeIf { it.isNotBlank() }
                    ?: getString(R.string.user_mine_feedback_evaluate_failed), UiMessageTone.WARNING)
            } finally {
                // Cleared whatever the outcome, so a failed submit can be retried.
                submitting = false
            }
        }
    }

    companion object {
        private const val EXTRA_FEEDBACK_ID = "feedback_id"
        private const val EXTRA_OPEN_EVALUATE = "open_evaluate"
        /**
         * Rating values sent to the server and matched against the record's satisfaction.
         */
        private const val SATISFIED = 1
        private const val GENERAL = 2
        private const val UNSATISFIED = 3

        /**
         * Builds the intent with the extras that feedbackId() and render() read. openEvaluate
         * takes effect only when the loaded record can still be rated.
         */
        fun createIntent(context: Context, feedbackId: Long, openEvaluate: Boolean): Intent =
            Intent(context, UserMineFeedbackDetailActivity::class.java)
                .putExtra(EXTRA_FEEDBACK_ID, feedbackId)
                .putExtra(EXTRA_OPEN_EVALUATE, openEvaluate)
    }
}
