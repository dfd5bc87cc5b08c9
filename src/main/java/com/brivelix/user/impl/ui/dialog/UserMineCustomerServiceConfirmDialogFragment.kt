/*
 * Confirmation dialog shown before handing the user over to customer service. The caller builds it
 * with newInstance, which stores the center user id and tenant id in the arguments. On confirm,
 * that same arguments bundle is posted as the fragment result under REQUEST_KEY on the parent
 * fragment manager. The listener then reads the values back with readCenterUserId and
 * readTenantId. Cancel only dismisses, with no result.
 */
package com.brivelix.user.impl.ui.dialog

import android.app.Dialog
import android.os.Bundle

import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment

import com.brivelix.common.ui.dialog.CommonActionDialog
import com.brivelix.user.impl.R

/**
 * 客服转接二次确认弹窗。
 */
class UserMineCustomerServiceConfirmDialogFragment : DialogFragment() {
    /**
     * 创建客服转接提示弹窗，确认时把创建参数作为结果回传。
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        return CommonActionDialog.Builder(context)
            .setContent(getString(R.string.user_mine_customer_service_confirm_message))
            .setNegativeButtonText(getString(R.string.user_mine_cancel))
            .setPositiveButtonText(getString(R.string.user_mine_customer_service_confirm))
            .setOnNegativeClickListener { _, _ ->
                dismissAllowingStateLoss()
            }.setOnPositiveClickListener { _, _ ->
                if (!parentFragmentManager.isStateSaved) {
                    // The result is skipped once the parent has saved its state, so a confirm in
                    // that window just closes the dialog and the listener gets nothing.
                    parentFragmentManager.setFragmentResult(REQUEST_KEY, requireArguments())
                }
                // Dismissing with state loss allowed avoids an exception when this runs after
                // state has been saved.
                dismissAllowingStateLoss()
            }.build()
    }

    /**
     * 保持点击外部可关闭。
     */
    override fun onStart() {
        super.onStart()
        dialog?.setCancelable(true)
        dialog?.setCanceledOnTouchOutside(true)
    }

    companion object {
        /** 结果回传 key。 */
        const val REQUEST_KEY = "UserMineCustomerServiceConfirmDialog"
        /**
         * These keys are shared by newInstance and the read helpers because the result bundle is
         * the arguments bundle itself.
         */
        private const val ARG_CENTER_USER_ID = "center_user_id"
        private const val ARG_TENANT_ID = "tenant_id"

        /**
         * 创建客服转接确认弹窗，并带上用户中心 userId 和 tenantId。
         */
        fun newInstance(
            centerUserId: Long,
            tenantId: String?,
        ): UserMineCustomerServiceConfirmDialogFragment {
            return UserMineCustomerServiceConfirmDialogFragment().apply {
                arguments = bundleOf(
                    ARG_CENTER_USER_ID to centerUserId,
                    ARG_TENANT_ID to tenantId,
                )
            }
        }

        /**
         * 读取客服转接确认结果里的用户中心 userId。
         */
        fun readCenterUserId(result: Bundle): Long {
            // This returns 0 when the key is absent, for example for a bundle not built by
            // newInstance.
            return result.getLong(ARG_CENTER_USER_ID)
        }

        /**
         * 读取客服转接确认结果里的 tenantId。
         */
        fun readTenantId(result: Bundle): String? {
            // This is null when no tenant id was passed or the key is missing.
            return result.getString(ARG_TENANT_ID)
        }
    }
}
