/*
 * Base activity whose view model comes from ViewModelProvider scoped to this activity. The type is
 * given by viewModelClass, and mViewModel exposes the base's viewModel cast to VM.
 */
package com.brivelix.community.impl.support

import android.view.LayoutInflater
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import com.brivelix.common.viewmodel.CommonViewModel

abstract class CommunityVmActivity<VM : CommonViewModel, VB : ViewBinding>(
    private val viewModelClass: Class<VM>,
    inflate: (LayoutInflater) -> VB
) : CommunityActivity<VB>(inflate) {
    val mViewModel: VM
        get() = viewModel as VM

    override fun createCommunityViewModel() = ViewModelProvider(this)[viewModelClass]
}
