/*
 * Base fragment that inflates its view binding for each view, obtains a fragment-scoped view model
 * once the view exists, and then calls initListener, initView, initData and observeLiveData in
 * that order. lazyLoad runs on the first onResume of each view while the fragment is not hidden.
 * Destroying the view resets the flag, so a recreated view loads again. A single loading dialog,
 * built from the host activity, is shown without dimming the screen behind it.
 */
package com.meldatra.libbase.view.base

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import com.meldatra.libbase.R
import com.meldatra.libbase.extensions.getViewModelClass
import app.dialog.internal.LoadingDialog

abstract class BaseFragment<VM : ViewModel, VB : ViewBinding>(
    private val inflate: (LayoutInflater, ViewGroup?, Boolean) -> VB,
) : Fragment() {

    private lateinit var mViewModel: VM
    private var _binding: VB? = null

    private var lazyLoaded = false
    private var loadingDialog: Dialog? = null

    abstract fun initData(view: View, savedInstanceState: Bundle?)
    abstract fun initView()
    abstract fun initListener()

    open fun lazyLoad() {}

    /** Subscribes to the view model's and the app's events, after initData. */
    open fun observeLiveData() {}

    open fun showPbDialog(@StringRes showRes: Int = R.string.loading, cancelable: Boolean = true) {
        if (loadingDialog?.isShowing == true) {
            return
        }
        // With no attached activity this yields null, and no dialog is shown.
        loadingDialog = activity?.run {
            LoadingDialog.Builder(this)
                .setMessage(getString(showRes))
                .setCancelable(cancelable)
                .setCanceledOnTouchOutside(false)
                .create()
        }
        loadingDialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        loadingDialog?.show()
    }

    open fun dismissLoadingDialog() {
        if (loadingDialog?.isShowing == true) {
            loadingDialog?.dismiss()
        }
    }

    /**
     * Valid only between onCreateView and onDestroyView, which clears _binding; outside that range
     * the getter throws NullPointerException.
     */
    val binding: VB
        get() = _binding!!

    val viewModel: VM
        get() = mViewModel

    fun setViewModel(vm: VM) {
        this.mViewModel = vm
    }

    @Suppress("UNCHECKED_CAST")
    fun createViewModel(): VM {
        // ViewModelProvider(this) scopes the model to the fragment, so a view recreated within the
        // same fragment gets the existing instance back instead of a new one.
        return ViewModelProvider(this).get(getViewModelClass(this as BaseFragment<VM, VB>)) as VM
    }

    /**
     * lifecycle
     */

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        lazyLoaded = false
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setViewModel(createViewModel())
        initListener()
        initView()
        initData(view, savedInstanceState)
        observeLiveData()
    }

    override fun onResume() {
        super.onResume()
        // A fragment that is hidden at this resume skips lazyLoad until a later onResume with the
        // same view.
        if (!lazyLoaded && !isHidden) {
            lazyLoad()
            lazyLoaded = true
        }
    }

}
