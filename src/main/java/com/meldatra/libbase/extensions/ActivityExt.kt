/*
 * Activity-level helpers: a validity check, centred-by-default toasts through Toaster, and a
 * launcher extension that stores an ActivityResultLauncher inside a ReadWriteProperty holder, read
 * back by currentLauncher. A shared AtomicInteger request counter is also exposed.
 */
package com.meldatra.libbase.extensions

import android.app.Activity
import android.view.Gravity
import androidx.activity.result.ActivityResultLauncher
import java.util.concurrent.atomic.AtomicInteger
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty
import toast.ToastBuilder
import toast.Toaster
import toaststyle.ToastBackground
import toaststyle.ToastConfig
import app.util.DensityUtil

/**
 * The KProperty reference passed, with a null receiver, to the holder's getValue and setValue, so
 * that the holder stores the launcher itself.
 */
private val properties = arrayOf<KProperty<*>>(ReadWriteProperty<Any?, ActivityResultLauncher<*>?>::launcher)

var ReadWriteProperty<Any?, ActivityResultLauncher<*>?>.launcher: ActivityResultLauncher<*>?
    get() =this.getValue(null, properties[0])
    set(value) {
        this.setValue(null, properties[0], value)
    }
private val requestCounter = AtomicInteger(0)

fun Activity?.isActivityInvalid(): Boolean {
    // True for a null, finishing or destroyed activity.
    return this == null || isFinishing || isDestroyed
}

/**
 * 默认居中
 */
fun showToast(string: CharSequence?, gravity: Int = Gravity.CENTER) {
    val toastBuilder = ToastBuilder()
    /**文本**/
    toastBuilder.text = string
    // The Y offset is 0 when centred and 50 dp otherwise; for example, with Gravity.BOTTOM the
    // toast sits 50 dp from that edge.
    toastBuilder.toastConfig =
        ToastConfig(
            /**背景**/
            ToastBackground(),
            /**Toast位置**/
            gravity,
            /**Toast距离屏幕边缘的X轴偏移量**/
            0,
            /**Toast距离屏幕边缘的Y轴偏移量**/
            if (gravity == Gravity.CENTER) 0 else DensityUtil.dp2px(50),
            /**Toast相对屏幕的X轴比例**/
            0F,
            /**Toast相对屏幕的Y轴比例**/
            0F
        )
    Toaster.show(toastBuilder)
}

fun cancelToast(gravity: Int){
    Toaster.cancel(gravity)
}

fun bindLauncher(launcherHolder: ReadWriteProperty<Any?, ActivityResultLauncher<*>?>, launcher: ActivityResultLauncher<*>?) {
    launcherHolder.launcher = launcher
}

fun currentLauncher(launcherHolder: ReadWriteProperty<Any?, ActivityResultLauncher<*>?>) = launcherHolder.launcher

/**
 * One counter for the whole process, starting at 0 and shared by every caller.
 */
fun getRequestCounter() = requestCounter

/** Shows this text as a toast, centred. */
fun CharSequence?.showToast() = showToast(this)
