/*
 * Activity base that creates an activity-scoped view model, of the class returned by
 * getViewModelClass, in the preInit hook. The viewModel is therefore set before the binding is
 * inflated and before initView, initListener and initData run. setViewModel can be overridden to
 * replace or intercept that instance.
 */
package com.meldatra.libbase.view.base

import android.view.LayoutInflater
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import com.meldatra.libbase.extensions.getViewModelClass

abstract class BaseVMActivity<VM : ViewModel, VB : ViewBinding>(
    inflate: (LayoutInflater) -> VB,
) : BaseActivity<VB>(inflate) {

    private lateinit var mViewModel: VM

    @Suppress("UNCHECKED_CAST")
    override fun preInit() {
        super.preInit()
        setViewModel(
            ViewModelProvider(this).get(getViewModelClass(this as BaseVMActivity<VM, VB>)) as VM
        )
    }

    open val viewModel: VM
        get() = mViewModel

    open fun setViewModel(viewModel: VM) {
        this.mViewModel = viewModel
    }

}
