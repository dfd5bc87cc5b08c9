/*
 * Shows a point summary (current and total) above a paged list of point change records, and opens
 * a rules screen from the toolbar. The view model exposes two flows, pointInfo and uiEvents, and
 * both are collected only while the activity is at least RESUMED. Each success event carries an
 * array holding a load-more flag and one page of records. A LoadSir service wraps the record
 * container to show loading, error and empty states, and its retry reloads the summary and the
 * first page.
 */
package com.brivelix.wuyouzd.ui.activity.point

import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenStateAtLeast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brivelix.wuyouzd.R
import com.brivelix.wuyouzd.bean.response.PagePointInfo
import com.brivelix.wuyouzd.bean.response.PointRecordInfo
import com.brivelix.wuyouzd.databinding.ActPointRecordBinding
import com.brivelix.wuyouzd.databinding.ItemPointRecordBinding
import com.brivelix.wuyouzd.vm.PointRecordVM
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.meldatra.libbase.extensions.millis2String2
import com.meldatra.libbase.extensions.showEmpty
import com.meldatra.libbase.extensions.showError
import com.meldatra.libbase.extensions.showLoading
import com.meldatra.libbase.extensions.showToast
import com.meldatra.libbase.extensions.toBundle
import com.meldatra.libbase.view.base.BaseVMActivity
import holder.getBinding
import kotlinx.coroutines.launch
import app.model2.UiState
import util.dpi
import kotlin.math.abs

class PointRecordActivity :
    BaseVMActivity<PointRecordVM, ActPointRecordBinding>(ActPointRecordBinding::inflate) {

    /**
     * Lazy, so registration waits until binding exists; the retry callback passes false, so it
     * reloads from the first page.
     */
    private val loadSirLazy = lazy {
        LoadSir.getDefault().register(binding.recordContainer) {
            viewModel.loadPointInfo()
            viewModel.loadRecords(false)
        }
    }

    private val loadSir: LoadService<*>
        get() = loadSirLazy.value

    private val recordAdapter =
        object : BaseQuickAdapter<PointRecordInfo, BaseViewHolder>(
            R.layout.item_point_record
        ) {
            override fun convert(holder: BaseViewHolder, item: PointRecordInfo) {
                with(holder.getBinding(ItemPointRecordBinding::bind)) {
                    name.text = item.remarks
                    date.text = item.createTime?.millis2String2()
                    // Only type 1 counts as income; any other type, including null, shows a minus
                    // sign in dark text.
                    val income = item.type == 1
                    val sign = if (income) "+" else "-"
                    // The sign comes from type alone, since abs drops the sign of changeNum: type
                    // 2 with changeNum 50 or -50 both show "-50", and a null changeNum shows "+0"
                    // or "-0".
                    points.text = "$sign${abs(item.changeNum ?: 0)}"
                    points.setTextColor(Color.parseColor(if (income) "#F57A3C" else "#333333"))
                }
            }
        }

    override fun getStatusBarColor(): Int = com.meldatra.libbase.R.color.point_status_bar

    override fun initListener() {
        val vb = binding

        vb.toolbar.showBackAndTitle("悦豆明细") { onBackPressedDispatcher.onBackPressed() }
        vb.toolbar.showRightText("积分规则") {
            val intent = Intent(this, EventRuleActivity::class.java)
            // Passes the rules title and key_is_event set to false.
            val extras = arrayOf<Pair<String, Any?>>("key_title" to "积分规则", "key_is_event" to false).toBundle()
            intent.putExtras(extras!!)
            startActivity(intent)
        }

        // Only load-more is wired up; it asks for the next page by passing true.
        vb.pointRefresh.setOnLoadMoreListener {
            viewModel.loadRecords(true)
        }
    }

    override fun initView() {
        val state = Lifecycle.State.RESUMED

        val pointInfo = viewModel.pointInfo
        lifecycleScope.launch {
            // Dispatch is paused while the activity is below RESUMED, and null point info is
            // ignored.
            lifecycle.whenStateAtLeast(state) {
                pointInfo.collect { it?.let(::onPointInfo) }
            }
        }

        val uiEvents = viewModel.uiEvents
        lifecycleScope.launch {
            lifecycle.whenStateAtLeast(state) {
                uiEvents.collect { result ->
                    when (result) {
                        is UiState.LoadingState -> showLoading()
                        is UiState.ErrorState -> onPageError(result)
                        is UiState.SuccessState -> onPageResult(result.data as? Array<*>)
                    }
                }
            }
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        with(binding) {
            toolbar.apply {
                setBackgroundResource(android.R.color.transparent)
                setActionBarTitleColor(Color.WHITE)
                setActionBarRightTextColor(Color.WHITE)
                setActionBarBackColor(Color.WHITE)
            }

            rvList.adapter = recordAdapter
            rvList.layoutManager =
                LinearLayoutManager(this@PointRecordActivity, RecyclerView.VERTICAL, false)
            rvList.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    // Adds 16dp below every item except the last one: with 5 items, positions 0 to
                    // 3 get spacing. With no adapter the limit is 0, so no item gets spacing.
                    if (parent.getChildAdapterPosition(view) < (parent.adapter?.let { it.itemCount - 1 } ?: 0)) {
                        outRect.bottom = 16.dpi
                    }
                }
            })

        }
    }

    private fun showLoading() {
        loadSir.showLoading()
    }

    private fun onPageError(state: UiState.ErrorState) {
        // When records are already shown, the list stays and the error appears as a toast. Only an
        // empty list swaps the container to the error view, whose retry reloads everything.
        if (recordAdapter.itemCount > 0) {
            showToast(state.message)
        } else {
            loadSir.showError()
        }

        // Called on every error so a running load-more footer stops.
        binding.pointRefresh.finishLoadMore()
    }

    private fun onPageResult(data: Array<*>?) {
        // Index 0 holds the load-more flag and index 1 holds the page. A wrong type falls back to
        // false or null.
        val isLoadMore = data?.get(0) as? Boolean ?: false
        val records: List<PointRecordInfo>? = data?.get(1) as? List<PointRecordInfo>
        with(binding) {
            pointRefresh.finishLoadMore()
            // Treats 20 as a full page: load-more stays on only when exactly 20 records arrive, so
            // a page of 19 or a null list ends paging.
            pointRefresh.setEnableLoadMore(records?.size == 20)
        }

        // Appended pages never show the empty state; an empty page leaves the current list
        // unchanged.
        if (isLoadMore) {
            loadSir.showSuccess()
            if (records?.isNotEmpty() == true) {
                recordAdapter.addData(records)
            }
        } else {
            // A first page with zero records shows the empty view. A null list takes the success
            // branch instead.
            if (records?.size == 0) {
                loadSir.showEmpty()
            } else {
                loadSir.showSuccess()
                recordAdapter.setList(records)
            }
        }
    }

    private fun onPointInfo(data: PagePointInfo) {
        showPointInfo(data)
    }

    /**
     * A null value shows "0". Other values get grouping separators from the default locale, so
     * 12345 becomes "12,345" where commas are used.
     */
    private fun formatPoints(integer: Int?): String {
        if (integer == null) return "0"
        return String.format("%,d", integer)
    }

    private fun showPointInfo(info: PagePointInfo) {
        with(binding) {
            curPoints.text = formatPoints(info.points)
            allRecordPoint.text = formatPoints(info.pointsTotal)
        }
    }
}
