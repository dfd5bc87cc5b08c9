/*
 * Shows a paged list of a signed-in user's wallet records, which are either income entries or
 * withdrawal orders, and keeps the chosen tab per account. Each load derives an account context
 * from the auth capability and the environment key extra, fetches one page from
 * UserWalletRepository, and appends it to a shared rows list that the adapter reads directly.
 * Refreshes cancel the running job, and every coroutine checks that its job, tab and context are
 * still current before touching rows or views. Whenever the context changes, because of login
 * state, resume or start, restoreContext clears the list and reloads the saved tab.
 */
package com.brivelix.user.impl.wallet

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brivelix.aster.runtime.Aster
import com.brivelix.auth.api.capability.AuthCapability
import com.brivelix.common.storage.LocalStore
import com.brivelix.common.ui.CommonActivity
import com.brivelix.common.ui.toast.CommonToast
import com.brivelix.common.viewmodel.CommonViewModel
import com.brivelix.user.impl.R
import com.brivelix.user.impl.databinding.UserWalletRecordBinding
import com.brivelix.user.impl.databinding.UserWalletRecordsActivityBinding
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class UserWalletRecordsActivity : CommonActivity<CommonViewModel>() {
    override val viewModel: CommonViewModel by viewModels()
    private lateinit var binding: UserWalletRecordsActivityBinding
    private val repository = UserWalletRepository()
    /**
     * The adapter reads this list, so every change to it is followed by notifyDataSetChanged.
     */
    private val rows = mutableListOf<Row>()
    private val adapter = RecordAdapter()
    private var currentContext: UserWalletRepository.Context? = null
    private var loadJob: Job? = null
    private var orderTab = false
    private var loading = false
    private var hasMore = true
    private var page = 0

    /**
     * Exactly one of the two fields is set: income rows come from the income tab and order rows
     * from the orders tab.
     */
    data class Row(val income: UserWalletIncomeResp? = null, val order: UserWalletOrderResp? = null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = UserWalletRecordsActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            binding.root.setPadding(0, 0, 0, insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom)
            insets
        }
        binding.userWalletRecordsBack.setOnClickListener { finish() }
        binding.userWalletIncomeTab.setOnClickListener { changeTab(false) }
        binding.userWalletOrdersTab.setOnClickListener { changeTab(true) }
        binding.userWalletRecordsRefresh.setOnRefreshListener { load(true) }
        /**
         * If no page has loaded yet (page 0), this acts as a full refresh, otherwise it fetches
         * the next page.
         */
        binding.userWalletRecordsMore.setOnClickListener { load(page == 0) }
        binding.userWalletRecordsList.layoutManager = LinearLayoutManager(this)
        binding.userWalletRecordsList.adapter = adapter
        binding.userWalletRecordsList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val manager = recyclerView.layoutManager as? LinearLayoutManager ?: return
                // Prefetches when scrolling down comes within two items of the end; with 20 rows
                // (lastIndex 19) this fires once item 17 or later is visible.
                if (dy > 0 && hasMore && manager.findLastVisibleItemPosition() >= rows.lastIndex - 2) load(false)
            }
        })
        lifecycleScope.launch {
            // Rebuilds the screen when a login state emission yields a context other than the one
            // being shown.
            auth()?.loginState()?.collect { if (context() != currentContext) restoreContext() }
        }
        restoreContext()
    }

    override fun onResume() {
        super.onResume()
        if (context() != currentContext) restoreContext()
    }

    /**
     * Cancels any load and clears the list before switching, so rows from one account never remain
     * under another.
     */
    private fun restoreContext() {
        loadJob?.cancel()
        currentContext = context()
        rows.clear()
        adapter.notifyDataSetChanged()
        val restored = currentContext ?: run {
            binding.userWalletRecordsState.isVisible = true
            binding.userWalletRecordsState.setText(R.string.user_wallet_login_required)
            binding.userWalletRecordsMore.isVisible = false
            binding.userWalletRecordsRefresh.isRefreshing = false
            return
        }
        lifecycleScope.launch {
            try {
                // The tab choice is stored per context key, and false (income) is used when
                // nothing is saved.
                val tab = LocalStore.space("user_wallet").readBoolean("records_" + restored.key(), false)
                // The context is checked again after the suspending read, since the account may
                // have changed while it ran.
                if (context() == restored) {
                    orderTab = tab
                    load(true)
                }
            } catch (error: CancellationException) {
                throw error
            } catch (ignored: Exception) {
                // A failed read still loads, using whichever tab orderTab already held.
                if (context() == restored) load(true)
            }
        }
    }

    private fun changeTab(orders: Boolean) {
        // Returns early when the tab is already selected, so no reload or write happens.
        if (orderTab == orders) return
        orderTab = orders
        val environment = context() ?: return
        lifecycleScope.launch {
            try {
                LocalStore.space("user_wallet").writeBoolean("records_" + environment.key(), orders)
            } catch (error: CancellationException) {
                throw error
            } catch (ignored: Exception) {}
        }
        load(true)
    }

    private fun load(refresh: Boolean) {
        val current = context() ?: return
        // A next-page request is dropped while one is running or when nothing is left, but a
        // refresh always proceeds and cancels the current job.
        if (!refresh && (loading || !hasMore)) return
        if (refresh) {
            loadJob?.cancel()
            rows.clear()
            adapter.notifyDataSetChanged()
            page = 0
            hasMore = true
        }
        // Tab and page are captured before launching, so the result is checked against the state
        // that requested it.
        val orderMode = orderTab
        val requestedPage = page + 1
        loading = true
        binding.userWalletRecordsRefresh.isRefreshing = refresh
        binding.userWalletRecordsState.isVisible = true
        binding.userWalletRecordsState.setText(R.string.user_wallet_loading)
        binding.userWalletRecordsMore.isEnabled = false
        // Also resets the more button text, which replaces any retry label left by an earlier
        // failure.
        renderTab()
        loadJob = lifecycleScope.launch {
            // This job is compared with loadJob later to tell whether a newer load has replaced
            // it.
            val currentJob = coroutineContext[Job]
            try {
                val newRows: List<Row>
                val totalCount: Long?
                val pageCount: Int?
                if (orderMode) {
                    val data = repository.orders(current, requestedPage)
                    val orderRows = data.list.orEmpty()
                    // Reject withdrawal records that belong to another account
                    if (orderRows.any { it.userId != null && it.userId != current.userId }) error("Withdrawal list identity mismatch")
                    newRows = orderRows.map { Row(order = it) }
                    totalCount = data.total
                    pageCount = null
                } else {
                    val data = repository.income(current, requestedPage)
                    val incomeRows = data.list.orEmpty()
                    newRows = incomeRows.map { Row(income = it) }
                    totalCount = data.total
                    pageCount = data.pages
                }
                // Drop results from a stale request
                if (context() != current || orderTab != orderMode || loadJob != currentJob) return@launch
                rows += newRows
                page = requestedPage
                // Prefer the page count, then the total, otherwise assume a full page means more data
                hasMore = newRows.isNotEmpty() && (
                    pageCount?.let { requestedPage < it }
                        ?: totalCount?.let { rows.size < it }
                        ?: (newRows.size >= 20)
                )
                adapter.notifyDataSetChanged()
                binding.userWalletRecordsState.setText(
                    when {
                        rows.isEmpty() -> R.string.user_wallet_empty
                        !hasMore -> R.string.user_wallet_no_more
                        else -> R.string.user_wallet_records
                    },
                )
                // The state text stays hidden while more pages exist, because it only reports
                // empty or end-of-list.
                binding.userWalletRecordsState.isVisible = rows.isEmpty() || !hasMore
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                // Errors from stale loads are ignored, including the identity mismatch raised
                // above, so only the current request shows a failure.
                if (context() == current && orderTab == orderMode && loadJob == currentJob) {
                    binding.userWalletRecordsState.isVisible = true
                    binding.userWalletRecordsState.setText(R.string.user_wallet_load_failed)
                    binding.userWalletRecordsMore.setText(R.string.user_wallet_retry)
                    CommonToast.show(this@UserWalletRecordsActivity, R.string.user_wallet_load_failed)
                }
            } finally {
                // Only the latest job resets the flags; a cancelled older job finishing later must
                // not clear the loading state of its replacement.
                if (loadJob == currentJob) {
                    loading = false
                    binding.userWalletRecordsRefresh.isRefreshing = false
                    binding.userWalletRecordsMore.isEnabled = true
                    // The more button stays visible after a failure when hasMore is true, giving
                    // the retry path.
                    binding.userWalletRecordsMore.isVisible = hasMore
                }
            }
        }
    }

    private fun renderTab() {
        binding.userWalletIncomeTab.isSelected = !orderTab
        binding.userWalletOrdersTab.isSelected = orderTab
        binding.userWalletIncomeTab.setTextColor(getColor(if (!orderTab) com.brivelix.common.R.color.common_theme_primary else com.brivelix.common.R.color.common_text_dark_high))
        binding.userWalletOrdersTab.setTextColor(getColor(if (orderTab) com.brivelix.common.R.color.common_theme_primary else com.brivelix.common.R.color.common_text_dark_high))
        binding.userWalletRecordsNote.isVisible = !orderTab
        binding.userWalletRecordsMore.setText(R.string.user_wallet_more)
    }

    private inner class RecordAdapter : RecyclerView.Adapter<RecordAdapter.Holder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder = Holder(
            UserWalletRecordBinding.inflate(LayoutInflater.from(parent.context), parent, false),
        )
        override fun onBindViewHolder(holder: Holder, position: Int) = holder.bind(rows[position])
        override fun getItemCount(): Int = rows.size

        /**
         * Rows are display only, so click and focus are turned off for each bound item.
         */
        inner class Holder(private val item: UserWalletRecordBinding) : RecyclerView.ViewHolder(item.root) {
            fun bind(row: Row) {
                val income = row.income
                val order = row.order
                // Order rows have no source, so they use the orders tab label as their title.
                item.userWalletRecordTitle.text = income?.let(::sourceTitle) ?: getString(R.string.user_wallet_orders_tab)
                val amount = income?.changeAmountCent ?: order?.amountCent
                // Only positive income changes get a plus sign; order amounts are shown without
                // one.
                item.userWalletRecordAmount.text = "${if ((income?.changeAmountCent?.signum() ?: 0) > 0) "+" else ""}${UserWalletRules.displayCent(amount)}${getString(R.string.user_wallet_unit)}"
                item.userWalletRecordTime.text = if (income != null) UserWalletPresentation.incomeTime(income.createdAt) else UserWalletPresentation.orderTime(order?.createTime)
                item.userWalletRecordStatus.isVisible = order != null
                if (order != null) item.userWalletRecordStatus.setText(UserWalletPresentation.status(order))
                item.root.isClickable = false
                item.root.isFocusable = false
            }
        }
    }
    /**
     * Prefers a mapped source string, then a non-blank description, then a generic label.
     */
    private fun sourceTitle(item: UserWalletIncomeResp): String = UserWalletPresentation.source(item)?.let { getString(it) }
        ?: item.description?.takeIf { value -> value.isNotBlank() }
        ?: getString(R.string.user_wallet_source_other)

    private fun auth(): AuthCapability? = Aster.resolve(AuthCapability::class.java)
    /**
     * Returns null unless the capability exists, the center user id is positive, the user is
     * logged in and the environment key extra is not blank.
     */
    private fun context(): UserWalletRepository.Context? {
        val capability = auth() ?: return null
        val environmentKey = intent.getStringExtra(EXTRA_ENVIRONMENT_KEY).orEmpty()
        val value = capability.currentCenterUserId()?.takeIf { identity -> identity > 0 }
            ?: return null
        if (!capability.isLoggedIn() || environmentKey.isBlank()) return null
        return UserWalletRepository.Context(value, environmentKey)
    }

    companion object {
        private const val EXTRA_ENVIRONMENT_KEY = "environment_key"
        /**
         * Builds the launch intent; a blank environmentKey leaves context() null, so the screen
         * shows the login required state.
         */
        fun createIntent(context: Context, environmentKey: String): Intent =
            Intent(context, UserWalletRecordsActivity::class.java)
                .putExtra(EXTRA_ENVIRONMENT_KEY, environmentKey)
    }
}
