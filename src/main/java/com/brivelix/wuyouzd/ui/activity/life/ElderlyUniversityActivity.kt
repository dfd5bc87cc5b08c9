/*
 * Shows course categories as swipeable pages under a scrolling tab strip, with a search entry and
 * a toolbar title. The view model's state flow drives a LoadSir overlay through loading, error,
 * empty and success states. On success with categories, it builds one list fragment per category
 * and a CommonNavigator whose titles and rounded indicator come from the same list. Pager scroll
 * events are forwarded by hand to the MagicIndicator, and each page selection also dispatches an
 * analytics event. The toolbar title comes from the "key_title" extra, both at start and when a
 * new intent arrives.
 */
package com.brivelix.wuyouzd.ui.activity.life

import analytics.event.AnalyticsEvent
import analytics.event.EventBus
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenStateAtLeast
import androidx.viewpager2.widget.ViewPager2
import app.model2.UiState
import app.util.DensityUtil
import com.brivelix.wuyouzd.R
import com.brivelix.wuyouzd.bean.response.CourseCategoryResp
import com.brivelix.wuyouzd.databinding.ActElderlyUniversityBinding
import com.brivelix.wuyouzd.ui.fragment.ElderlyUnListFragment
import com.brivelix.wuyouzd.ui.view.BSWrapPagerIndicator
import com.brivelix.wuyouzd.vm.ElderlyUniversityVM
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.meldatra.libbase.extensions.applyShapeBackground
import com.meldatra.libbase.extensions.showEmpty
import com.meldatra.libbase.extensions.showError
import com.meldatra.libbase.extensions.showLoading
import com.meldatra.libbase.view.base.BaseVMActivity
import com.meldatra.libbase.view.base.CommPagerAdapter
import kotlinx.coroutines.launch
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView
import pager.base.PageAnimator
import pager.base.PageCallbacks
import pager.base.PagerAdapterBase
import kotlin.math.min

class ElderlyUniversityActivity :
    BaseVMActivity<ElderlyUniversityVM, ActElderlyUniversityBinding>(
        ActElderlyUniversityBinding::inflate
    ) {


    /**
     * Created lazily, so the layout is wrapped by LoadSir the first time the collector touches it.
     * Its retry callback asks the view model to load categories again.
     */
    private val loadService: LoadService<*> by lazy {
        LoadSir.getDefault().register(binding.elderlyUniversityLayout) {
            viewModel.loadCategories()
        }
    }

    override fun initListener() {
        // Tapping the search text opens the course search screen.
        binding.searchText.setOnClickListener {
            val intent = Intent(this, CourseSearchActivity::class.java)
            if (this !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            startActivity(intent)
        }
    }

    override fun initView() {
        lifecycleScope.launch {
            // The flow is collected only while the lifecycle is at least CREATED; collection
            // suspends outside that state.
            lifecycle.whenStateAtLeast(Lifecycle.State.CREATED) {
                viewModel.stateFlow.collect {
                    when (it) {
                        is UiState.LoadingState -> loadService.showLoading()
                        is UiState.ErrorState -> loadService.showError()
                        is UiState.SuccessState -> {
                            // The safe cast gives null only when the data is not a List at all. A
                            // null or empty list falls through to the empty page.
                            val data = it.data as? List<CourseCategoryResp>
                            // The success page is shown before the list is checked, so an empty
                            // result then replaces it with the empty page.
                            loadService.showSuccess()
                            if (!data.isNullOrEmpty()) {
                                initViewPagerAndIndicator(
                                    binding.pager,
                                    binding.indicator,
                                    data
                                )
                            } else {
                                loadService.showEmpty()
                            }
                        }
                    }
                }
            }
        }

    }

    override fun initData(savedInstanceState: Bundle?) {
        binding.toolbar.setBackgroundColor(Color.TRANSPARENT)
        // Without the extra, a fixed default title is used.
        applyTitle(intent.getStringExtra("key_title") ?: "老年大学")
    }

    override fun getStatusBarColor(): Int {
        // Returns a color resource id, not a resolved color value.
        return R.color.bg_elderly
    }

    private fun applyTitle(title: String) {
        binding.toolbar.showBackAndTitle(title) {
            finish()
        }
    }

    /**
     * 给viewpager和magicIndicator指示器绑定事件
     */
    private fun initViewPagerAndIndicator(
        pager: ViewPager2,
        indicator: MagicIndicator,
        list: List<CourseCategoryResp>
    ) {
        // An empty category list returns before any adapter or navigator is set; the caller
        // shows the empty page for it instead.
        if (list.isEmpty()) {
            return
        }
        // One fragment per category, in list order, so page i, title i and list[i] always refer to
        // the same category.
        val pagers =
            list.map { ElderlyUnListFragment.newInstance(it) }
        //设置viewpager缓存大小
        pager.offscreenPageLimit = min(pagers.size, 3)
        pager.adapter = CommPagerAdapter(this, pagers)

        val navigator = CommonNavigator(this).apply {
            // Titles keep their own wrap-content widths instead of being stretched to share the
            // strip's width.
            isAdjustMode = false
            // The indicator layer is drawn above the title layer, so its translucent red fill
            // covers the selected title.
            isIndicatorOnTop = true
            adapter = object : PagerAdapterBase() {
                override fun getCount(): Int {
                    return list.size
                }

                override fun getPageCallbacks(context: Context): PageCallbacks {
                    return BSWrapPagerIndicator(context).apply {
                        // Computed from the indicator's current pixel height: a 120 px strip on a
                        // 3x screen gives 120 - 6 = 114 px.
                        indicatorHeight = indicator.height - DensityUtil.dp2px(2f)
                        horizontalPadding = DensityUtil.dp2px(10f)
                        fillColor = this@ElderlyUniversityActivity.resources.getColor(R.color.comm_red_alpha)
                        strokeEnabled = true
                        strokeColor = this@ElderlyUniversityActivity.resources.getColor(R.color.comm_red)
                        setStrokeWidth(DensityUtil.dp2px(1f).toFloat())
                        roundRadius = DensityUtil.dp2px(30f).toFloat()
                    }
                }

                override fun getPageAnimator(context: Context, index: Int): PageAnimator {
                    val view = SimplePagerTitleView(context)
                    view.layoutParams =
                        ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                    view.applyShapeBackground(-1, -1, DensityUtil.dp2px(30f))
                    // getOrNull keeps an out-of-range index from throwing and leaves the title
                    // blank.
                    view.text = (list.getOrNull(index)?.name) ?: ""

                    view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                    view.normalColor = Color.parseColor("#797979")
                    view.selectedColor = resources.getColor(com.meldatra.libbase.R.color.text_color)
                    // A title click changes only the pager page. The page-change callback below
                    // then moves the indicator and highlight.
                    view.setOnClickListener {
                        pager.currentItem = index
                    }
                    view.setPadding(
                        DensityUtil.dp2px(10f),
                        DensityUtil.dp2px(0f),
                        DensityUtil.dp2px(10f),
                        DensityUtil.dp2px(0f)
                    )
                    return view
                }
            }
        }
        indicator.navigator = navigator
        // The title container is a LinearLayout, so it can draw a divider only between titles. A
        // ColorDrawable with no color set is transparent, so each divider is just a 15 dp gap.
        navigator.titleContainer.run {
            showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
            dividerDrawable = object : ColorDrawable() {
                override fun getIntrinsicWidth(): Int {
                    return DensityUtil.dp2px(15f)
                }
            }
        }
        // Every ViewPager2 event is passed to the indicator so that its highlight and indicator
        // follow both swipes and title clicks.
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
                indicator.onPageScrollStateChanged(state)
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                indicator.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                indicator.onPageSelected(position)
                // Each selection reports the category name, or an empty string if the position has
                // no category.
                EventBus.dispatch(
                    AnalyticsEvent.CourseCategorySwitch(
                        list.getOrNull(
                            position
                        )?.name?.toString() ?: ""
                    )
                )
            }
        })
    }

    /**
     * The title is read from the intent passed in here, so a new launch of an already open screen
     * can change it.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        applyTitle(intent.getStringExtra("key_title") ?: "老年大学")
    }

    companion object {}
}
