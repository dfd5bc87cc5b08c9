/*
 * Fills one card in a tenant list, one card per TenantInfo. For each card it looks up that
 * tenant's saved user, then the store for that user's storeId, using 0 when there is no user. From
 * these it fills the tenant, store, user, role and VIP fields and shows the current-status view
 * when this tenant matches TenantConfigManager's current tenant. The card width depends on how
 * many tenants the adapter holds.
 */
package com.brivelix.wuyouzd.adapter

import viewbinding.getBinding as binding
import com.brivelix.wuyouzd.R
import com.brivelix.wuyouzd.bean.response.TenantInfo
import com.brivelix.wuyouzd.comm.StoreInfoCache
import com.brivelix.wuyouzd.comm.TenantConfigManager
import com.brivelix.wuyouzd.comm.UserManager2
import com.brivelix.wuyouzd.databinding.ItemMineTenantListBinding
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.meldatra.libbase.extensions.loadImage
import com.meldatra.libbase.extensions.setCompoundDrawablesWithSize
import com.meldatra.libbase.extensions.setInvisible
import com.meldatra.libbase.extensions.setVisible
import util.dp2px
import vip.VipLevel

class MineTenantListAdapter :
    BaseQuickAdapter<TenantInfo, BaseViewHolder>(R.layout.item_mine_tenant_list) {

    override fun convert(holder: BaseViewHolder, item: TenantInfo) {

        val currentTenant = TenantConfigManager.getCurrentTenant()

        // The user is looked up by tenant id and may be null; then nickname and user id show
        // "----" and the store is looked up with storeId 0.
        val info = UserManager2.loadUser(item.tenantId)
        val userInfo = info?.userInfo
        val storeCache = StoreInfoCache
        val storeInfo = storeCache.getStoreInfo(item.tenantId, userInfo?.storeId ?: 0L)

        val storeName = storeInfo?.name ?: "暂无门店"
        // A store id of 42 gives " (ID: 42)". With no store this is empty, so the label reads only
        // "暂无门店".
        val storeId = storeInfo?.id?.let { " (ID: $it)" } ?: ""

        val bean = holder.binding { ItemMineTenantListBinding.bind(it) }
        bean.root.layoutParams = bean.root.layoutParams.apply {
            // A single tenant fills the screen width less 24dp; two or more tenants each get a
            // fixed 310dp width.
            width = if (itemCount > 1) dp2px(310)
            else context.resources.displayMetrics.widthPixels - dp2px(24)
        }
        bean.currentStatus.setVisible(currentTenant?.tenantId == item.tenantId)
        if (item.tenantLogo.isNullOrEmpty()) {
            bean.coverImg.setImageResource(R.drawable.app_logo)
        } else {
            bean.coverImg.loadImage(item.tenantLogo, radius = 4)
        }
        bean.tenantName.text = item.tenantName
        bean.storeId.text = "$storeName$storeId"
        // The copy views keep the raw ids in their tags; a tag is null when the store or user is
        // missing.
        bean.storeIdCopy.tag = storeInfo?.id
        bean.nickname.text = userInfo?.nickname ?: "----"
        bean.userId.text = userInfo?.id?.toString() ?: "----"
        bean.userIdCopy.tag = userInfo?.id

        //门店角色
        userInfo?.storeRole.let { storeRole ->
            bean.storeRole.setVisible(storeRole?.hasManagePermission() ?: false)
            // With no user or no role, the view is hidden and its text is set to empty.
            bean.storeRole.setCompoundDrawablesWithSize(leftId = storeRole?.icon)
            bean.storeRole.text = storeRole?.title ?: ""
        }
        //会员等级
        if (userInfo?.starLevelId != null) {
            val levelInfo =
                VipLevel.fromId(userInfo.starLevelId ?: 0L)
            val vipName = userInfo.starLevel ?: ""
            bean.vipType.setCompoundDrawablesWithSize(leftId = levelInfo.levelImg)
            // The level name sent with the user wins; if it is blank, the name from VipLevel for
            // that id is used.
            bean.vipType.text = if (vipName.isBlank()) levelInfo.levelName else vipName
            bean.vipType.setVisible()
        } else {
            bean.vipType.setInvisible()
        }
    }

}
