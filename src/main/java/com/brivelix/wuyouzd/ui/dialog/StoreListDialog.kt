/*
 * Shows a bottom sheet that lists stores, lets the user search them, and binds the user to the
 * store they pick after a confirmation prompt. The constructor list is shown first and again
 * whenever the search field is emptied; any other text goes to the view model's searchStores,
 * whose searchState drives the loading, empty and error views. Picking a row opens a confirmation
 * dialog, and confirming calls bindStore. Its bindState sets isBinding while a bind runs, and on
 * success the sheet shows a toast and closes itself.
 */
package com.brivelix.wuyouzd.ui.dialog

import android.os.Bundle
import android.text.Editable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenStateAtLeast
import androidx.recyclerview.widget.LinearLayoutManager
import loadstate.ErrorCallback
import loadstate.LoadingCallback
import model.DialogStyle as DialogAnimation
import app.model2.UiState
import com.brivelix.wuyouzd.R
import com.brivelix.wuyouzd.bean.response.PagerResp
import com.brivelix.wuyouzd.bean.response.StoreResp
import com.brivelix.wuyouzd.databinding.DialogStoreListBinding
import com.brivelix.wuyouzd.databinding.ItemStoreListBinding
import com.brivelix.wuyouzd.ui.activity.life.ArticleSearchEmptyCallback
import com.brivelix.wuyouzd.vm.StoreListVM
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.meldatra.libbase.extensions.setScaleClickListener
import com.meldatra.libbase.extensions.onTextChangedDebounce
import com.meldatra.libbase.extensions.setVisible
import com.meldatra.libbase.extensions.showError
import com.meldatra.libbase.extensions.showKeyboard
import com.meldatra.libbase.extensions.showLoading
import com.meldatra.libbase.extensions.showToast
import com.meldatra.libbase.view.base.BaseVMFgDialog
import kotlinx.coroutines.launch
import viewbinding.bind as getViewBinding

/**
 * storeList is the list shown when nothing has been searched; latitude and longitude are passed
 * unchanged into every search and may be null.
 */
class StoreListDialog(
    private val storeList: List<StoreResp>? = null,
    private val latitude: Double? = null,
    private val longitude: Double? = null,
) :
    BaseVMFgDialog<StoreListVM, DialogStoreListBinding>(DialogStoreListBinding::inflate) {

    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }

    override fun getDialogHeight(): Int {
        // 计算弹窗高度为屏幕高度的73%
        val displayMetrics = requireContext().resources.displayMetrics
        // For a screen 2400 px tall this gives 1752 px; toInt truncates any fraction.
        return (displayMetrics.heightPixels * 0.73f).toInt()
    }

    override fun getDialogWidth(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT  // 保持宽度为屏幕宽度
    }

    override fun getDialogStyle(): DialogAnimation {
        return DialogAnimation.BottomIn
    }

    /**
     * Both are lazy because the load service registers on getBinding().rvList, so they must not be
     * touched before the view binding exists. They are first used in onViewCreated.
     */
    private val loadService by lazy { createLoadService(this) }
    private val adapter by lazy { createAdapter(this) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getBinding().clean.setScaleClickListener { view ->
            onCleanClick(view)
        }

        // 设置搜索输入框
        getBinding().input.onTextChangedDebounce(this) { text ->
            onSearchTextChanged(text)
        }
        // 监听搜索状态
        val searchState = getViewModel().searchState
        lifecycleScope.launch {
            // whenStateAtLeast runs the collector only while the fragment lifecycle is at least
            // CREATED, and lifecycleScope cancels it when the fragment is destroyed.
            lifecycle.whenStateAtLeast(Lifecycle.State.CREATED) {
                searchState.collect { state ->
                    when (state) {
                        is UiState.LoadingState -> showLoading(loadService)
                        is UiState.SuccessState -> updateList(state.data)
                        is UiState.ErrorState -> onLoadError(state)
                    }
                }
            }
        }
        getBinding().rvList.apply {
            layoutManager = LinearLayoutManager(requireContext())
            // The qualified name is needed because inside apply a bare adapter would mean the
            // RecyclerView's own property.
            adapter = this@StoreListDialog.adapter
        }

        // 设置空数据视图
        if (storeList.isNullOrEmpty()) {
            loadService.showCallback(ArticleSearchEmptyCallback::class.java)
        } else {
            adapter.setList(storeList)
            loadService.showSuccess()
        }

        val bindState = getViewModel().bindState
        lifecycleScope.launch {
            lifecycle.whenStateAtLeast(Lifecycle.State.CREATED) {
                bindState.collect { state ->
                    when (state) {
                        is UiState.LoadingState -> onLoadingStarted() // 加载中
                        is UiState.SuccessState -> onBindSuccess(state.data) // 绑定成功
                        is UiState.ErrorState -> onLoadSuccess(state) // 绑定失败
                    }
                }
            }
        }
    }

    /**
     * True from the bind LoadingState until SuccessState or ErrorState arrives; while it is true,
     * showBindDialog returns early so no second confirmation can be opened.
     */
    var isBinding = false
    private fun showBindDialog(storeResp: StoreResp) {
        if (isBinding) return
        CommDialog().apply {
            title = "系统提示"
            content = "是否绑定【${storeResp.name}】门店？"
            leftButtonText = "取消"
            rightButtonText = "绑定"
            onRightClick = { onBindConfirmed(storeResp) }
        }.show2(childFragmentManager)
    }


    /**
     * The dialog is passed in because inside the anonymous adapter this refers to the adapter, not
     * the sheet.
     */
    private fun createAdapter(dialog: StoreListDialog): BaseQuickAdapter<StoreResp, BaseViewHolder> {
        return object : BaseQuickAdapter<StoreResp, BaseViewHolder>(R.layout.item_store_list) {
            override fun convert(holder: BaseViewHolder, item: StoreResp) {
                val binding = holder.getViewBinding(ItemStoreListBinding::bind)
                binding.storeName.text = item.name.toString()
                // 格式化距离显示
                binding.storeDistance.text = item.distance?.let { distance ->
                    when {
                        // Distances under 1000 are shown in metres with no decimals (850 gives
                        // "850m"); otherwise they are divided by 1000 with two decimals (2500
                        // gives "2.50km"). A null distance shows "---".
                        distance < 1000 -> "%.0fm".format(distance)
                        else -> "%.2fkm".format(distance / 1000)
                    }
                } ?: "---"

                binding.storeOwner.text = "店长：${item.managerNickname ?: "---"}"
            }
        }.apply {
            // 通过引用访问外部类的 showBindDialog 方法
            addChildClickViewIds(R.id.choose)
            // Only views registered through addChildClickViewIds, here the choose button, reach
            // this listener, and position selects the row's StoreResp.
            setOnItemChildClickListener { _, _, position ->
                val item = getItem(position)
                dialog.showBindDialog(item)
            }
        }
    }

    /**
     * 绑定成功
     */
    private fun onBindSuccess(data: Any?) {
        isBinding = false
        showToast("绑定成功")
        dismissAllowingStateLoss()
    }

    /**
     * 绑定结束
     */
    private fun onLoadSuccess(state: UiState.ErrorState) {
        isBinding = false
        showToast(state.message)
    }

    /**
     * 绑定中
     */
    private fun onLoadingStarted() {
        isBinding = true
    }

    private fun onBindConfirmed(storeResp: StoreResp) {
        getViewModel().bindStore(storeResp.id.toString(), storeResp.name.toString())
    }

    /**
     * 加载布局
     */
    private fun createLoadService(dialog: StoreListDialog): LoadService<*> {
        // The load service wraps rvList, so its loading, empty and error callbacks replace the
        // list area. Retry taps go to onRetry, which has an empty body.
        return LoadSir.Builder()
            .addCallback(LoadingCallback())
            .addCallback(ArticleSearchEmptyCallback())
            .addCallback(ErrorCallback())
            .build()
            .register(dialog.getBinding().rvList) { onRetry(it) }
    }

    private fun onRetry(it: View) {
    }

    /**
     * The cast is unchecked. If data is not a PagerResp, or its list is null or empty, the empty
     * callback is shown instead of changing the adapter.
     */
    private fun updateList(data: Any?) {
        (data as? PagerResp<StoreResp>)?.list?.takeIf { it.isNotEmpty() }
            ?.let {
                adapter.setList(it)
                loadService.showSuccess()
            }
            ?: loadService.showCallback(ArticleSearchEmptyCallback::class.java)

    }

    /**
     * The toast carries the server message, while the error callback hides the list.
     */
    private fun onLoadError(state: UiState.ErrorState) {
        showToast(state.message)
        loadService.showError()
    }

    private fun onSearchTextChanged(text: Editable?) {
        // The clear button is visible only while the field holds at least one character.
        getBinding().clean.setVisible(text != null && text.isNotEmpty())
        // An empty field is the one case that restores storeList rather than querying the view
        // model.
        if (text != null && text.isEmpty()) {
            // 搜索框为空时显示原始列表
            storeList?.takeIf { it.isNotEmpty() }
                ?.let {
                    adapter.setList(storeList)
                    loadService.showSuccess()
                }
                ?: loadService.showCallback(ArticleSearchEmptyCallback::class.java)

        } else {
            // 搜索框有内容时调用搜索接口
            getViewModel().searchStores(text.toString(), latitude, longitude)
        }

    }

    private fun onCleanClick(it: View) {
        // Setting empty text hands onSearchTextChanged the empty case, which brings back the
        // original list; focus and the keyboard return for a new search.
        getBinding().input.setText("")
        getBinding().input.requestFocus()
        getBinding().input.showKeyboard()
    }

    private fun showLoading(loadService: LoadService<*>) {
        loadService.showLoading()
    }
}
