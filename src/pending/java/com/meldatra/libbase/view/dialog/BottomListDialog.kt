/*
 * A full-width dialog that slides in at the bottom of the screen and lists items in a vertical
 * RecyclerView. Tapping a row passes its position and item to the item callback and then closes
 * the dialog; the cancel view closes it without a choice. Whenever the dialog closes, the dismiss
 * callback runs, including after a tap. items must hold the list before the adapter is first
 * created, because the adapter keeps the list it was given then.
 */
package com.meldatra.libbase.view.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.meldatra.libbase.R
import com.meldatra.libbase.databinding.DialogBottomListBinding
import com.meldatra.libbase.view.base.BaseFgDialog
import model.DialogStyle

class BottomListDialog<T> : BaseFgDialog<DialogBottomListBinding>(DialogBottomListBinding::inflate) {

    /**
     * The adapter is created on the first call to getAdapter and captures the items reference at
     * that moment. Assigning items afterwards does not reach it.
     */
    private val adapterLazy = lazy { createAdapter() }
    private var onItemClickCallback : ((Int,T?) -> Unit)? = null
    private var onDismissCallback : (() -> Unit)? = null
    private var onCreatedCallback : (() -> Unit)? = null

    var items : MutableList<T>? = null


    override val dialogWidth: Int
        get() = ViewGroup.LayoutParams.MATCH_PARENT

    override val dialogHeight: Int
        get() = ViewGroup.LayoutParams.WRAP_CONTENT

    override val dialogStyle: DialogStyle
        get() = DialogStyle.BottomIn

    override val gravity: Int
        get() = Gravity.BOTTOM

    private fun createAdapter() : BottomListAdapter<T> {
        return BottomListAdapter<T>(R.layout.item_bottom_list, items).also { adapter ->
            adapter.setOnItemClickListener { _, _, position ->
                onItemClickCallback?.invoke(position,adapter.getItem(position))
                // Runs after the item callback, so the callback sees the dialog still showing.
                // onDismissCallback then fires as well.
                dismissAllowingStateLoss()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs before getAdapter is called below, so it can still assign items, unless getAdapter
        // was called earlier from outside.
        onCreatedCallback?.invoke()
        binding.cancelView.setOnClickListener {
            dismissAllowingStateLoss()
        }
        binding.rvList.layoutManager = LinearLayoutManager(activity)
        binding.rvList.adapter = getAdapter()

    }


    fun setOnItemClickCallback(callback: ((Int,T?) -> Unit)? ) {
        this.onItemClickCallback = callback
    }

    fun setOnDismissCallback(callback: (() -> Unit)?) {
        this.onDismissCallback = callback
    }

    fun setOnCreatedCallback(callback: (() -> Unit)?) {
        this.onCreatedCallback = callback
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Fires on every dismissal, whether from a row tap, the cancel view or any other close.
        onDismissCallback?.invoke()
    }

    fun getAdapter() : BottomListAdapter<T> {
        return adapterLazy.value
    }

}
