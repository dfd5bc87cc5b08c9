/*
 * Shows a fixed-width, centered dialog in one of two modes, chosen once when the view is created
 * from the stores list. With at least one store, it shows the first store and offers "not this
 * store" and "bind store". With no stores, it shows an empty state with a close button, "search
 * store" and "scan to bind". The caller must set stores and the callbacks before the view is
 * created. Every action button dismisses the dialog first and then invokes its optional callback.
 */
package com.brivelix.wuyouzd.ui.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import model.DialogStyle
import app.util.DensityUtil
import com.brivelix.wuyouzd.R
import com.brivelix.wuyouzd.bean.response.StoreResp
import com.brivelix.wuyouzd.databinding.DialogMatchStoreBinding
import com.meldatra.libbase.extensions.setGone
import com.meldatra.libbase.extensions.setInvisible
import com.meldatra.libbase.extensions.setScaleClickListener
import com.meldatra.libbase.extensions.setVisible
import com.meldatra.libbase.view.base.BaseFgDialog

class MatchStoreDialog : BaseFgDialog<DialogMatchStoreBinding>(
    { inflater, parent, attachToParent ->
        DialogMatchStoreBinding.inflate(inflater, parent, attachToParent)
    }
) {

    // Read in onViewCreated to pick the mode. Only element 0 is used, both for the displayed info
    // and for the bind callback.
    var stores: List<StoreResp>? = null

    // Receives the same first store that was displayed, after the dialog has been dismissed.
    var onBindStore: ((StoreResp) -> Unit)? = null

    /**
     * 无门店时点击“扫码绑定”。
     */
    var onScanBind: (() -> Unit)? = null

    /**
     * 无门店时点击“搜索门店”。
     */
    var onSearchStore: (() -> Unit)? = null

    /**
     * 有门店时点击“不是这家”。
     */
    var onNotThisStore: (() -> Unit)? = null

    // The 308 dp width is converted to pixels. The height wraps the content.
    override fun getDialogWidth(): Int = DensityUtil.dp2pxInt(308)

    override fun getDialogHeight(): Int = ViewGroup.LayoutParams.WRAP_CONTENT

    override fun getGravity(): Int = Gravity.CENTER

    override fun getDialogStyle(): DialogStyle = DialogStyle.ACPL

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val list = stores
        // A null list and an empty list both take the empty-state branch.
        if (!list.isNullOrEmpty()) {
            // With a store shown, back and outside taps cannot dismiss the dialog. The close
            // button is made invisible but keeps its layout space, so the user must pick one of
            // the two buttons.
            isCancelable = false
            binding.close.setInvisible()
            binding.storeInfo.setVisible()
            binding.storeNull.setGone()

            // Both modes reuse the same two buttons, so each branch resets their text, color,
            // background and listener.
            binding.btn.text = "不是这家"
            binding.btn.setTextColor(resources.getColor(com.meldatra.libbase.R.color.text_color))
            binding.btn.setBackgroundResource(R.drawable.btn_comm_white_with_bord_gray)

            binding.btn2.text = "绑定门店"
            binding.btn2.setTextColor(resources.getColor(R.color.comm_red))
            binding.btn2.setBackgroundResource(R.drawable.btn_comm_primary_dialog)

            binding.btn.setScaleClickListener { onNotThisStoreClick() }
            binding.btn2.setScaleClickListener { onBindStoreClick() }

            // Only the first store is shown even when the list holds several.
            bindStoreInfo(stores!![0])
        } else {
            isCancelable = true
            binding.close.setVisible()
            binding.close.setScaleClickListener { onCloseClick() }

            binding.storeInfo.setGone()
            binding.storeNull.setVisible()

            binding.btn.text = "搜索门店"
            binding.btn.setTextColor(resources.getColor(R.color.comm_red))
            binding.btn.setBackgroundResource(R.drawable.btn_comm_primary_dialog)

            binding.btn2.text = "扫码绑定"
            binding.btn2.setTextColor(resources.getColor(R.color.comm_red))
            binding.btn2.setBackgroundResource(R.drawable.btn_comm_primary_dialog)

            binding.btn.setScaleClickListener { onSearchStoreClick() }
            binding.btn2.setScaleClickListener { onScanBindClick() }
        }
    }

    // A null name shows a fallback, and a null distance shows dashes. Below 1000 the distance is
    // printed whole with "m": 850.4 gives "850m". From 1000 up it is divided by 1000 with two
    // decimals: 1234.0 gives "1.23km".
    fun bindStoreInfo(store: StoreResp) {
        binding.storeName.text = store.name ?: "未知"
        binding.storeDistance.text = when {
            store.distance == null -> "---"
            store.distance < 1000.0 -> String.format("%.0fm", store.distance)
            else -> String.format("%.2fkm", store.distance.div(1000))
        }
    }

    // Close appears only in the empty state and triggers no callback.
    private fun onCloseClick() {
        dismissAllowingStateLoss()
    }

    private fun onSearchStoreClick() {
        dismissAllowingStateLoss()
        onSearchStore?.invoke()
    }

    private fun onScanBindClick() {
        dismissAllowingStateLoss()
        onScanBind?.invoke()
    }

    private fun onBindStoreClick() {
        dismissAllowingStateLoss()
        // Non-null assertion relies on this button being wired only in the non-empty branch.
        onBindStore?.invoke(stores!![0])
    }

    private fun onNotThisStoreClick() {
        dismissAllowingStateLoss()
        onNotThisStore?.invoke()
    }

}
