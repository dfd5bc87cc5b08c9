/*
 * Base DialogFragment that inflates a view binding through the constructor's function and sizes
 * its window from values the subclass gives. onCreate applies an optional theme with no frame.
 * onCreateView creates and stores the binding. onStart clears the window background and applies
 * gravity, width and height. onDestroyView drops the binding so the views are not held past the
 * view's life.
 */
package com.brivelix.community.impl.support

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.viewbinding.ViewBinding

/**
 * A dialog that shows one view binding; subclasses give its style, gravity and size. The same as
 * [CommunityVmDialog] without a view model.
 */
abstract class CommunityDialog<VB : ViewBinding>(
    private val inflate: (LayoutInflater, ViewGroup?, Boolean) -> VB
) : DialogFragment() {
    private var _binding: VB? = null

    /** Valid only between onCreateView and onDestroyView. */
    val mBinding get() = _binding!!

    protected abstract val style: DialogShowStyle?
    protected abstract val layoutGravity: Int
    protected abstract val layoutWidth: Int
    protected abstract val layoutHeight: Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applied only when a style is given; STYLE_NO_FRAME removes the dialog frame and it.style
        // is used as the theme.
        style?.let { setStyle(STYLE_NO_FRAME, it.style) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = inflate(inflater, container, false)
        return mBinding.root
    }

    override fun onStart() {
        super.onStart()
        // Window changes are made in onStart, when the dialog and its window exist. A fully
        // transparent background lets the layout's own shape show.
        dialog?.window?.let { window ->
            window.setBackgroundDrawable(ColorDrawable(0x00000000))
            window.attributes = window.attributes.apply {
                gravity = layoutGravity
                width = layoutWidth
                height = layoutHeight
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this, mBinding throws until the next onCreateView.
        _binding = null
    }
}
