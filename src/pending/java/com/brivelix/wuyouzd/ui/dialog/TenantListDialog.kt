/*
 * Shows a bottom dialog that lists the tenants from TenantConfigManager.validTenants and marks the
 * current one with a check. A tapped tenant is reported through onItemSelected. The adapter is
 * built lazily when onViewCreated first touches it, using the tenant list passed in at that
 * moment. Both the close button and any item tap dismiss the dialog.
 */
package com.brivelix.wuyouzd.ui.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.brivelix.wuyouzd.R
import com.brivelix.wuyouzd.bean.response.TenantInfo
import com.brivelix.wuyouzd.comm.TenantConfigManager
import com.brivelix.wuyouzd.databinding.DialogTenantListBinding
import com.brivelix.wuyouzd.databinding.ItemTenantListBinding
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.meldatra.libbase.extensions.loadImage
import com.meldatra.libbase.extensions.onItemClick
import com.meldatra.libbase.extensions.setClickWithScale
import com.meldatra.libbase.extensions.setVisible
import com.meldatra.libbase.view.base.BaseFgDialog
import style.DialogStyle
import viewholder.getViewBinding

class TenantListDialog : BaseFgDialog<DialogTenantListBinding>(DialogTenantListBinding::inflate) {

    // 选择回调：返回选中的租户信息
    var onItemSelected: ((TenantInfo) -> Unit)? = null

    /**
     * Lazy, so each dialog instance creates one adapter and attaches its item click handler once,
     * inside also.
     */
    private val adapter by lazy {
        object : BaseQuickAdapter<TenantInfo, BaseViewHolder>(
            R.layout.item_tenant_list,
            TenantConfigManager.validTenants
        ) {
            override fun convert(holder: BaseViewHolder, item: TenantInfo) {
                val binding = holder.getViewBinding(ItemTenantListBinding::bind)

                // 加载图标
                if (item.tenantLogo.isNullOrEmpty()) {
                    binding.logo.setImageResource(R.drawable.app_logo)
                } else {
                    binding.logo.loadImage(item.tenantLogo, radius = 8)
                }

                binding.name.text = item.tenantName

                // 选中状态：当前选择的租户显示对号
                binding.selected.setVisible(TenantConfigManager.getCurrentTenant()?.tenantId == item.tenantId)
            }
        }.also { adapter ->
            adapter.onItemClick { _, _, i ->
                dismissAllowingStateLoss()
                // The dialog is dismissed before this callback fires. getItem(i) reads the
                // adapter's own data at the tapped position.
                onItemSelected?.invoke(adapter.getItem(i))
            }
        }
    }

    override fun getGravity(): Int = Gravity.BOTTOM

    /**
     * Height is 73% of the screen height in pixels, truncated; for example, a screen 2400 px tall
     * gives 1752.
     */
    override fun getDialogHeight(): Int = (requireContext().resources.displayMetrics.heightPixels * 0.73f).toInt()

    override fun getDialogWidth(): Int = ViewGroup.LayoutParams.MATCH_PARENT

    override fun getDialogStyle(): DialogStyle = DialogStyle.BottomIn

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 关闭按钮点击
        binding.close.setClickWithScale { onCloseClick(it) }

        // 初始化 RecyclerView
        binding.rvList.layoutManager = LinearLayoutManager(requireContext())
        binding.rvList.adapter = adapter
    }

    // 关闭对话框
    private fun onCloseClick(view: View) {
        dismissAllowingStateLoss()
    }
}
