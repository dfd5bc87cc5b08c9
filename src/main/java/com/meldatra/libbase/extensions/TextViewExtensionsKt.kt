/*
 * Extension functions for TextView: two countdowns and a helper for sized compound drawables. Each
 * countdown builds a flow that counts down from second to zero, one value per second, upstream on
 * Dispatchers.Default, and is collected in the given lifecycle scope, where the text is updated.
 * The returned Job can cancel it. The drawable helpers load each resource, set its bounds, and
 * pass it to setCompoundDrawables.
 */
package com.meldatra.libbase.extensions

import android.graphics.drawable.Drawable
import android.util.Size
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.lifecycle.LifecycleCoroutineScope
import com.meldatra.libbase.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

/**
 * count down show
 */
fun TextView.createCountDownFlow(
    scope: LifecycleCoroutineScope, desc: String, doneDesc: String, second: Long, onFinish: (() -> Unit)?
) : Job{

    return flow {
        var temp = second
        // Emits second+1 values, so second = 3 emits 3, 2, 1, 0 and completes after about four
        // seconds.
        while (temp > -1){
            emit(temp)
            delay(1000L)
            temp -- // 这里的时间 是从发布到收到发布间隔了一秒
        }
    }.flowOn(Dispatchers.Default)
        .onStart {
            // Runs before the first emission, and desc must hold a format specifier for the
            // formatted duration.
            setText(desc.format( second.formatDuration()))
        }
        .onCompletion {
            // onCompletion also runs on cancellation or failure, so doneDesc and onFinish apply
            // then too.
            setText(doneDesc)
            onFinish?.invoke()
        }.onEach {
            setText(desc.format( it.formatDuration()))
        }.launchIn(scope)
}



// 验证码倒计时
fun TextView.createCountDownVcFlow(
    scope: LifecycleCoroutineScope, second: Long = 60,onFinish: (() -> Unit) ?= null
)  = flow {
    var temp = second
    while (temp > -1){
        emit(temp)
        delay(1000L)
        temp -- // 这里的时间 是从发布到收到发布间隔了一秒
    }
}.flowOn(Dispatchers.Default)
    .onStart {
        // The view stays disabled until onCompletion enables it again.
        isEnabled = false
    }
    .onCompletion {
        isEnabled = true
        text = getStringRes(R.string.resend_code)
        onFinish?.invoke()
    }.onEach {
        // Here the raw seconds value is passed to the format string, not formatDuration.
        text =
            getStringRes(R.string.resend_code_count_down).format(it)
    }.launchIn(scope)


fun Int.getDrawableWithBounds(view: TextView, size: Size?): Drawable? {
    // With a null size, the bounds fall back to the drawable's minimum width and height.
    return view.context.getDrawable(this)?.apply {
//         0,0 x y ，左边和上面
        setBounds(
            0, 0,
            size?.width ?: minimumWidth,
            size?.height ?: minimumHeight,
        )
    }
}


/**
 * Sets drawable for view in specified position.
 */
fun TextView.setCompoundDrawablesWithSize(
    @DrawableRes leftId: Int? = null,
    @DrawableRes topId: Int? = null,
    @DrawableRes rightId: Int? = null,
    @DrawableRes bottomId: Int? = null,

    topSize: Size? = null,
    bottomSize: Size? = null,
    leftSize: Size? = null,
    rightSize: Size? = null
): Unit {
    // setCompoundDrawables uses the drawables' existing bounds, which is why each one is given
    // bounds first; a null id leaves that side empty.
    setCompoundDrawables(
        leftId?.getDrawableWithBounds(this, leftSize),
        topId?.getDrawableWithBounds(this, topSize),
        rightId?.getDrawableWithBounds(this, rightSize),
        bottomId?.getDrawableWithBounds(this, bottomSize),
    )
}
