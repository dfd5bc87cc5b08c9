/*
 * A toolbar view that inflates its child layout through a binding and offers methods to show,
 * hide, label and color a back button, title, close button, right-hand text and right-hand button.
 * Each show method first makes its view visible, then attaches a scaled click listener only when a
 * callback is given, so passing null leaves any listener set earlier in place. Callers can also
 * take the title, right text and right button views to change them directly.
 */
package com.meldatra.libbase.view.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import bindings.bind
import com.meldatra.libbase.R
import com.meldatra.libbase.databinding.ViewActionbarBinding
import com.meldatra.libbase.extensions.setScaleClickListener
import com.meldatra.libbase.extensions.setGone
import com.meldatra.libbase.extensions.setVisible

open class ToolBar : ConstraintLayout {
    constructor(context: Context) : this(context, null)
    /**
     * The one-argument constructor delegates here, so both construction paths get the toolbar
     * background.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        this.setBackgroundResource(R.color.toolbarBarColor)
    }

    /**
     * Runs after the super constructor and before the constructor body, so the layout exists
     * before the background is set and before any method below is called.
     */
    private val binding = this.bind(ViewActionbarBinding::inflate)

    fun showBackAndTitle(title: String?, onBackClickListener: (() -> Unit)?) {
        binding.back.isVisible = true
        if (onBackClickListener != null) {
            binding.back.setScaleClickListener(onClickListener = {
                onBackClickListener.invoke()
            })
        }
        binding.title.text = title
    }

    fun hideBackButton() {
        binding.back.setGone()
    }

    fun showCloseButton(@DrawableRes resId: Int, callback: (() -> Unit)?) {
        binding.close.isVisible = true
        // A resource id of 0 means no drawable, so the close button keeps its current icon.
        if (resId != 0) {
            binding.close.setImageResource(resId)
        }
        if (callback != null) {
            binding.close.setScaleClickListener(onClickListener = {
                callback.invoke()
            })
        }
    }

    fun showRightText(text: String, onClick: (() -> Unit)?) {
        binding.text.isVisible = true
        binding.text.text = text
        if (onClick != null) {
            binding.text.setScaleClickListener(onClickListener = {
                onClick.invoke()
            })
        }
    }

    fun setActionBarBackColor(color: Int) {
        // Tints the existing back icon with a color filter instead of replacing its drawable.
        binding.back.setColorFilter(color)
    }

    fun setActionBarDividerVisible(visible: Boolean) {
        binding.divider.setVisible(visible)
    }


    fun setActionBarRightBtnVisible(visible: Boolean) {
        binding.btn.setVisible(visible)
    }

    fun setActionBarRightTextColor(color: Int) {
        binding.text.setTextColor(color)
    }

    fun setActionBarTitle(title: String?) {
        binding.title.text = title
    }

    fun setActionBarTitleColor(color: Int) {
        binding.title.setTextColor(color)
    }

    /**
     * Returns the live bound view, so changes made by the caller show in the toolbar.
     */
    fun getRightBtnView(): ImageView {
        return binding.btn
    }

    fun getRightTextView(): TextView {
        return binding.text
    }

    fun getTitleView(): TextView {
        return binding.title
    }

}
