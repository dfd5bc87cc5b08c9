package com.brivelix.community.impl.support

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding

/**
 * Base dialog fragment that owns a view binding and a fragment-scoped view model. Subclass
 * properties drive its window style, gravity and size. onCreate builds the view model and style
 * before onCreateView inflates the binding. onStart then applies window attributes, and
 * onDestroyView drops the binding.
 */
abstract class CommunityVmDialog<VM : ViewModel, VB : ViewBinding>(
    private val viewModelClass: Class<VM>,
    private val inflate: (LayoutInflater, ViewGroup?, Boolean) -> VB
) : DialogFragment() {
    private var _binding: VB? = null
    /**
     * Throws outside the span between onCreateView and onDestroyView.
     */
    val mBinding get() = _binding!!
    lateinit var mViewModel: VM

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = inflate.invoke(inflater, container, false)
        return mBinding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mViewModel = ViewModelProvider(this)[viewModelClass]
        // Must run in onCreate, before the dialog is built; a null style keeps the default.
        style?.let { setStyle(STYLE_NO_FRAME, it.style) }
    }

    override fun onStart() {
        super.onStart()
        initWindowAttr(false)
    }

    protected open fun initWindowAttr(trans: Boolean) {
        dialog?.window?.let { w ->
            w.setBackgroundDrawable(ColorDrawable(0x00000000))
            val dm = DisplayMetrics().also {
                activity?.windowManager?.defaultDisplay?.getMetrics(it)
            }
            w.attributes = w.attributes.apply {
                gravity = layoutGravity
                width = layoutWidth
                height = layoutHeight
                // trans removes the dimmed backdrop; onStart passes false, so only overrides
                // calling with true get it.
                if (trans) dimAmount = 0f
            }
        }
    }

    fun isShowing() = dialog?.isShowing == true

    override fun show(manager: FragmentManager, tag: String?) {
        manager.beginTransaction().let {
            it.add(this, tag)
            // Allows showing after state is saved, at the cost of losing the add if state is
            // restored.
            it.commitAllowingStateLoss()
        }
    }

    protected abstract val style: DialogShowStyle?
    protected abstract val layoutGravity: Int
    protected abstract val layoutWidth: Int
    protected abstract val layoutHeight: Int

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
