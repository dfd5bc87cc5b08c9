/*
 * Places an inflated action-bar layout inside a ConstraintLayout and exposes setters that show,
 * label, tint and attach click callbacks to its back, close, title, right text and right button
 * views. The show-style setters make their view visible but never hide it; hiding goes through the
 * back-hide and visibility methods. Each layout pass recomputes the title's maximum width from
 * whichever side views are visible. Changes to visibility or text therefore reach the title at the
 * next layout.
 */
package com.brivelix.community.impl.support

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout

import com.brivelix.community.impl.R
import com.brivelix.community.impl.databinding.CommunityViewActionbarBinding
import android.widget.TextView

open class ToolBar constructor(
    context: Context, attributeSet: AttributeSet?,
) : ConstraintLayout(context, attributeSet) {

    /**
     * Inflated with attachToParent true, so the action-bar views become children of this layout
     * for its whole lifetime.
     */
    private val binding = CommunityViewActionbarBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Both side groups feed updateTitleMaxWidth, where only VISIBLE members count; GONE or
     * INVISIBLE ones reserve no space.
     */
    private val leftSideViews: List<ImageView> = listOf(binding.back, binding.close)

    private val rightSideViews: List<View> = listOf(binding.text, binding.btn)

    init {
        setBackgroundResource(R.color.community_toolbarBarColor)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Runs after super places the children, because it reads their final left and right edges.
        updateTitleMaxWidth()
    }

    // Keeps the title centered by limiting its width to the space left between the widest side
    private fun updateTitleMaxWidth() {
        // Before the first layout the width is 0 and the child edges carry no meaning, so nothing
        // is changed.
        if (this@ToolBar.width > 0) {
            val leftMax = leftSideViews.filter { it.visibility == View.VISIBLE }.maxOfOrNull { it.right } ?: 0
            val rightMax = rightSideViews.filter { it.visibility == View.VISIBLE }.minOfOrNull { it.left }
                ?.let { this@ToolBar.width - it } ?: 0
            // Example: with width 1080, back ending at 120 and text starting at 900, the sides are
            // 120 and 180. The title then gets 1080 - 2*180 = 720.
            val maxSideWidth = maxOf(leftMax, rightMax)
            val maxWidth = (this@ToolBar.width - maxSideWidth * 2).coerceAtLeast(0)
            // Assigning only on change matters because setting maxWidth requests another layout,
            // which would rerun this method on every pass.
            if (binding.title.maxWidth != maxWidth) {
                binding.title.maxWidth = maxWidth
            }
        }
    }

    constructor(context: Context) : this(context, null)


    fun setActionBarTitleDefault(titleStr: String?, click: (() -> Unit)? = null) {
        binding.back.visibility = View.VISIBLE
        // A null callback leaves any listener set earlier in place.
        if (click != null) {
            binding.back.setOnScaleClickListener { click.invoke() }
        }
        binding.title.text = titleStr
    }

    fun setActionBarTitleDefault(@StringRes resId: Int, click: (() -> Unit)? = null) {
        binding.back.visibility = View.VISIBLE
        if (click != null) {
            binding.back.setOnScaleClickListener { click.invoke() }
        }
        binding.title.text = context.getString(resId)
    }

    fun setActionBarTitle(titleStr: String?) {
        binding.title.text = titleStr
    }

    fun setActionBarTitleColor(@ColorInt color: Int) {
        binding.title.setTextColor(color)
    }

    fun setActionBarBackHide() {
        binding.back.gone()
    }

    fun setActionBarBackColor(@ColorInt color: Int) {
        binding.back.setColorFilter(color)
    }

    fun setActionBarLeftIcon(@DrawableRes resId: Int, click: (() -> Unit)? = null) {
        binding.back.visibility = View.VISIBLE
        // A resource id of 0 keeps the current icon while still showing the view and attaching the
        // click.
        if (resId != 0) {
            binding.back.setImageResource(resId)
        }
        if (click != null) {
            binding.back.setOnScaleClickListener { click.invoke() }
        }
    }

    fun setActionBarLeft2Icon(@DrawableRes resId: Int, click: (() -> Unit)? = null) {
        binding.close.visibility = View.VISIBLE
        if (resId != 0) {
            binding.close.setImageResource(resId)
        }
        if (click != null) {
            binding.close.setOnScaleClickListener { click.invoke() }
        }
    }

    /** The title text, for screens that restyle it. */
    val titleView: TextView get() = binding.title

    /** The right-hand text action, for screens that enable or fade it. */
    val rightTextView: TextView get() = binding.text

    fun setActionBarRightTextColor(@ColorInt color: Int) {
        binding.text.setTextColor(color)
    }

    fun setActionBarRightText(text: String, click: (() -> Unit)? = null) {
        binding.text.visibility = View.VISIBLE
        binding.text.text = text
        if (click != null) {
            binding.text.setOnScaleClickListener { click.invoke() }
        }
    }

    fun setActionBarRightBtn(
        @DrawableRes resId: Int, interceptor: Boolean = false,
        click: (() -> Unit)? = null,
    ) {
        binding.btn.visibility = View.VISIBLE
        binding.btn.setImageResource(resId)
        if (click != null) {
            binding.btn.setOnScaleClickListener { click.invoke() }
        }
    }

    fun setActionBarRightBtnVisible(visible: Boolean) {
        binding.btn.visibleOrGone(visible)
    }

    fun setActionBarRightTextVisible(visible: Boolean) {
        binding.text.visibleOrGone(visible)
    }

    fun setActionBarDividerVisible(visible: Boolean) {
        binding.divider.visibleOrGone(visible)
    }

    fun getRightBtnView() = binding.btn
}
