/*
 * Dialog fragment base that pairs a fragment-scoped view model with binding inflation and window
 * sizing. onCreate creates the view model before it applies any DialogStyle, so the model is
 * available from onCreateView onward. onStart then sets the transparent background, gravity, width
 * and height from the abstract getters. show adds the fragment through a commit that tolerates an
 * already saved host state.
 */
package com.meldatra.libbase.view.base

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import com.meldatra.libbase.extensions.getViewModelClass
import model.DialogStyle

abstract class BaseVMFgDialog<VM : ViewModel, VB : ViewBinding>(
    private val inflate: (LayoutInflater, ViewGroup?, Boolean) -> VB,
) : DialogFragment() {

    private lateinit var mViewModel: VM
    private var binding: VB? = null

    /**
     * Throws NullPointerException if called before onCreateView has assigned the binding.
     */
    fun getBinding(): VB {
        return binding!!
    }

    open fun getViewModel(): VM {
        return mViewModel
    }

    open fun setViewModel(vm: VM) {
        this.mViewModel = vm
    }

    abstract fun getDialogStyle(): DialogStyle?

    abstract fun getDialogWidth(): Int
    abstract fun getDialogHeight(): Int
    abstract fun getGravity(): Int

    /**
     * lifecycle
     */

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ViewModelProvider(this) returns the existing instance when the fragment is recreated
        // with its view-model store kept, so the model's state survives configuration changes.
        setViewModel(ViewModelProvider(this).get(getViewModelClass(this as BaseVMFgDialog<VM, VB>)) as VM)

        getDialogStyle()?.also {
            setStyle(STYLE_NO_FRAME, it.style)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = inflate(inflater, container, false)
        return getBinding().root
    }

    override fun show(manager: FragmentManager, tag: String?) {
        val transaction: FragmentTransaction = manager.beginTransaction()
        transaction.add(this, tag)
        transaction.commitAllowingStateLoss()
    }

    override fun onStart() {
        super.onStart()
        applyWindowAttributes(false)
    }

    open fun applyWindowAttributes(clearDim: Boolean) {
        // Takes effect only once the dialog and its window exist; before that, dialog or window is
        // null and nothing changes.
        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val dm = DisplayMetrics()
            activity?.windowManager?.defaultDisplay?.getMetrics(dm)
            attributes?.apply {
                gravity = getGravity()
                width = getDialogWidth()
                height = getDialogHeight()
                // With clearDim true, dimAmount becomes 0 and the content behind stays undimmed;
                // onStart passes false, which keeps the style's dim.
                if (clearDim) {
                    dimAmount = 0f
                }
            }?.also {
                attributes = it
            }
        }
    }

}
