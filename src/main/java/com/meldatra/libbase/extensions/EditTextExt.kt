/*
 * Debounces text changes on the main Handler: each edit cancels the pending DebouncedAction and
 * posts a new one, so action runs only after debounce ms without edits. The owner's destroy drops
 * any pending one. setMaxLength replaces all filters with a single length limit.
 */
package com.meldatra.libbase.extensions

import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import android.text.InputFilter.LengthFilter as MaxLengthFilter
import kotlin.jvm.internal.Ref

/**
 * 带延迟的文本变化监听
 * */

fun EditText.onTextChangedDebounce(
    lifecycleOwner: LifecycleOwner,
    debounce: Long = 300L,
    action: (Editable?) -> Unit
) {
    var watcher: Ref.ObjectRef<DebouncedAction?> = Ref.ObjectRef()
    val handler = Handler(Looper.getMainLooper())
    val observer = object : DefaultLifecycleObserver {
        override fun onDestroy(owner: LifecycleOwner) {
            super.onDestroy(owner)
            watcher.element?.run(handler::removeCallbacks)
        }
    }
    lifecycleOwner.lifecycle.addObserver(observer)
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            //do nothing
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            //do nothing
        }

        override fun afterTextChanged(s: Editable?) {
            //把之前未处理的取消任务
            watcher.element?.run(handler::removeCallbacks)
            // Example with debounce 300: edits at 0, 100 and 200 ms leave only the last post, so
            // action runs once near 500 ms and receives the Editable as it is then.
            watcher.element = DebouncedAction(action, s)
            //重新放入一个新的Action任务
            handler.postDelayed(watcher.element!!, debounce)
        }
    })
}

fun EditText.setMaxLength(max: Int) {
    filters = arrayOf(MaxLengthFilter(max))
}
