/*
 * Lists every SystemPermissionItem as a card with a title and description under an explanatory
 * hint. Tapping any card sends the user to the system permission settings through PermissionUtils.
 * The adapter is created lazily on first access, which happens when initData assigns it to the
 * RecyclerView.
 */
package com.brivelix.wuyouzd.ui.activity.mine

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.brivelix.wuyouzd.R
import com.brivelix.wuyouzd.databinding.ActSystemPermissionBinding
import com.brivelix.wuyouzd.databinding.ItemSystemPermissionBinding
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.meldatra.libbase.view.base.BaseActivity
import com.meldatra.libbase.view.widget.layoutmanager.SpaceItemDecoration
import model.SystemPermissionItem
import permission.PermissionUtils
import app.util.DensityUtil
import viewholder.getBinding

class SystemPermissionActivity : BaseActivity<ActSystemPermissionBinding>(ActSystemPermissionBinding::inflate) {

    /**
     * The data is SystemPermissionItem.entries copied into a mutable list, so the rows follow the
     * enum's declaration order, one row per constant.
     */
    private val adapter: BaseQuickAdapter<SystemPermissionItem, BaseViewHolder> by lazy {
        object : BaseQuickAdapter<SystemPermissionItem, BaseViewHolder>(
            R.layout.item_system_permission,
            SystemPermissionItem.entries.toMutableList()
        ) {
            override fun convert(holder: BaseViewHolder, item: SystemPermissionItem) {
                // getBinding binds the item layout to the holder's view, and then the title and
                // description are filled from the enum item.
                holder.getBinding(ItemSystemPermissionBinding::bind).run {
                    title.text = item.title
                    desc.text = item.desc
                }
            }
        }.apply {
            // Position and item are ignored, so every row opens the same settings screen.
            setOnItemClickListener { adapter, view, position ->
                PermissionUtils.openPermissionSettings(this@SystemPermissionActivity)
            }
        }
    }

    override fun initListener() {
    }

    override fun initView() {
    }

    override fun initData(savedInstanceState: Bundle?) {
        // 设置标题
        binding.toolbar.showBackAndTitle("系统权限管理") { finish() }
        binding.hint.text =
            "喜多好物在特定场景可能会申请或使用操作系统的相关权限，拒绝相关权限可能会造成相应的功能无法正常使用，你可以根据实际需要对相关权限进行管理。"

        // 列表初始化
        binding.rvList.layoutManager = LinearLayoutManager(this)
        // Only the last spacing argument is non-zero: 12 dp converted to pixels for the current
        // screen density.
        binding.rvList.addItemDecoration(SpaceItemDecoration(0, 0, 0, DensityUtil.dp2px(12)))
        binding.rvList.adapter = adapter
    }
}
