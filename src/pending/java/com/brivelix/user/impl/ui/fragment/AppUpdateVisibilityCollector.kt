/*
 * Shows the version-update entry only when the emitted info says to; a null value or a false
 * result sets GONE, which also frees the entry's layout space.
 */
package com.brivelix.user.impl.ui.fragment

import android.view.View

import com.brivelix.common.appupdate.AppUpdateInfo
import com.brivelix.user.impl.databinding.FragmentUserAccountBinding

import kotlinx.coroutines.flow.FlowCollector

/** 根据是否需要更新切换版本更新提示的可见性。 */
internal class AppUpdateVisibilityCollector(
    private val binding: FragmentUserAccountBinding,
) : FlowCollector<AppUpdateInfo?> {
    override suspend fun emit(value: AppUpdateInfo?) {
        binding.userAccountVersionUpdate.visibility = if (value?.shouldShowUpdate() == true) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }
}
