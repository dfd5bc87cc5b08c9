/*
 * Base dialog fragment that inflates a view binding in onCreateView and places and sizes its
 * window from getGravity, getDialogWidth and getDialogHeight each time it starts. A non-null
 * DialogStyle switches the fragment to a frameless style with that theme during onCreate, before
 * the dialog is built. show adds the fragment with a commit that tolerates an already saved host
 * state.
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
import androidx.viewbinding.ViewBinding
import model.DialogStyle

abstract class BaseFgDialog<VB : ViewBinding>(
    private val inflate: (LayoutInflater, ViewGroup?, Boolean) -> VB,
) : DialogFragment() {

    private var _binding: VB? = null

    /**
     * Non-null only after onCreateView; reading it earlier throws NullPointerException.
     */
    val binding: VB
        get() = _binding!!

    abstract fun getDialogStyle(): DialogStyle?

    abstract fun getDialogWidth(): Int
    abstract fun getDialogHeight(): Int
    abstract fun getGravity(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        getDialogStyle()?.also {
            setStyle(STYLE_NO_FRAME, it.style)
        }
    }

    open fun isDialogShowing(): Boolean {
        return dialog?.isShowing ?: false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Unlike the default show, commitAllowingStateLoss does not throw IllegalStateException when
     * the host state has already been saved, but the transaction may then be lost on restore.
     */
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
        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val dm = DisplayMetrics()
            activity?.windowManager?.defaultDisplay?.getMetrics(dm)
            // Width and height take pixel values or layout constants, e.g. -1 (MATCH_PARENT) spans
            // the window across; assigning attributes back makes the window apply the changes.
            attributes?.apply {
                gravity = getGravity()
                width = getDialogWidth()
                height = getDialogHeight()
                // A dimAmount of 0 removes the shade behind the dialog; onStart passes false,
                // which keeps the theme's dim.
                if (clearDim) {
                    dimAmount = 0f
                }
            }?.also {
                attributes = it
            }
        }
    }

}
