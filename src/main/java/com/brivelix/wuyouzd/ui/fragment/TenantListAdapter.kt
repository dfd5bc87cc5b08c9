/*
 * Fills each home tenant row from a TenantInfo with a logo, the tenant name and a selection
 * marker. The marker is shown when the row's tenantId equals that of the tenant
 * TenantConfigManager reports as current.
 */
package com.brivelix.wuyouzd.ui.fragment

import com.brivelix.wuyouzd.R
import com.brivelix.wuyouzd.bean.response.TenantInfo
import com.brivelix.wuyouzd.comm.TenantConfigManager
import com.brivelix.wuyouzd.databinding.ItemHomeTenantBinding
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.meldatra.libbase.extensions.loadImage
import com.meldatra.libbase.extensions.setVisible
import viewbinding.bind

class TenantListAdapter(layoutResId: Int) : BaseQuickAdapter<TenantInfo, BaseViewHolder>(layoutResId) {

    override fun convert(holder: BaseViewHolder, item: TenantInfo) {
        val binding = holder.bind { ItemHomeTenantBinding.bind(it) }
        // A null or empty logo falls back to the bundled app logo; otherwise the value goes to
        // loadImage with radius 4.
        if (item.tenantLogo.isNullOrEmpty()) {
            binding.logo.setImageResource(R.drawable.app_logo)
        } else {
            binding.logo.loadImage(item.tenantLogo, radius = 4)
        }
        binding.tenantName.text = item.tenantName
        // The current tenant is read only when a row is bound, so rows show a new selection only
        // after they are bound again.
        binding.selected.setVisible(TenantConfigManager.getCurrentTenant()?.tenantId == item.tenantId)
        // The tag lets code that holds only the row view get back its TenantInfo.
        holder.itemView.tag = item
    }
}
