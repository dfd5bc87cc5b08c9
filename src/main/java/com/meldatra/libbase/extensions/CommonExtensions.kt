/*
 * Helpers for Android code: building a Bundle from key/value pairs by each value's runtime type,
 * copying text to the clipboard, checking whether a list adapter holds no data, posting blocks to
 * the main handler kept by AppContextHolder, and reading an object's fields into a string map by
 * reflection. Each function stands alone; only postAction needs shared state, the handler held by
 * AppContextHolder.
 */
package com.meldatra.libbase.extensions

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import config.AppConfig as AppContextHolder
import com.chad.library.adapter.base.BaseQuickAdapter
import java.io.Serializable
import java.lang.reflect.Modifier
import kotlin.math.abs

/**
 * Each pair is written with the first matching branch of the when, so branch order decides which
 * put method is used; a value that matches no branch is not stored.
 */
@Suppress("UNCHECKED_CAST")
fun Array<Pair<String, Any?>>.toBundle(): Bundle {
    return Bundle().apply {
        forEach { (key, value) ->
            when (value) {
                // A null value still creates the key, stored as a null Serializable.
                null -> putSerializable(key, null)
                is Int -> putInt(key, value)
                is Long -> putLong(key, value)
                is CharSequence -> putCharSequence(key, value)
                is String -> putString(key, value)
                is Float -> putFloat(key, value)
                is Double -> putDouble(key, value)
                is Char -> putChar(key, value)
                is Short -> putShort(key, value)
                is Boolean -> putBoolean(key, value)
                is IntArray -> putIntArray(key, value)
                is LongArray -> putLongArray(key, value)
                is FloatArray -> putFloatArray(key, value)
                is DoubleArray -> putDoubleArray(key, value)
                is CharArray -> putCharArray(key, value)
                is ShortArray -> putShortArray(key, value)
                is BooleanArray -> putBooleanArray(key, value)
                is Array<*> -> {
                    // isArrayOf tests the array's runtime component type against each element type
                    // in turn. An array matching none of them falls back to putSerializable, since
                    // Java arrays are serializable.
                    when {
                        value.isArrayOf<CharSequence>() -> putCharSequenceArray(key, value as Array<CharSequence>)
                        value.isArrayOf<String>() -> putStringArray(key, value as Array<String>)
                        value.isArrayOf<Parcelable>() -> putParcelableArray(key, value as Array<Parcelable>)
                        else -> putSerializable(key, value as Serializable)
                    }
                }
                is Serializable -> putSerializable(key, value)
                is Parcelable -> putParcelable(key, value)
            }
        }
    }
}

/**
 * Returns false for null or empty text without touching the clipboard, true once the clip is set,
 * and false if any exception is thrown on the way.
 */
fun Context.copyToClipboard(text: String?): Boolean {
    if (text.isNullOrEmpty()) return false

    return try {
        // The application context is used, so the call does not hold on to a short-lived context
        // such as an activity.
        val context: Context = this.applicationContext
        val clipboard: ClipboardManager =
            context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("Label", text)
        clipboard.setPrimaryClip(clip)
        true
    } catch (e: Exception) {
        e.printStackTrace()
        false
    }
}

/**
 * True when the adapter's backing data list has no items.
 */
fun BaseQuickAdapter<*, *>.isAdapterEmpty(): Boolean {
    return data.isEmpty()
}

// Posts the action; a non-zero delay is applied by its absolute value.
fun postAction(delayDura: Long = 0L, actionBlock: () -> Unit) {
    // A zero delay uses post; any other value goes to postDelayed, so -300 and 300 both run the
    // block after 300 ms.
    if (delayDura == 0L) AppContextHolder.mainHandler.post {
        runAction(actionBlock)
    } else AppContextHolder.mainHandler
        .postDelayed({ runDelayedAction(actionBlock) }, abs(delayDura))
}

fun runAction(actionBlock: () -> Unit) = actionBlock.invoke()

fun runDelayedAction(actionBlock: () -> Unit) = actionBlock.invoke()

/**
 * Walks from the runtime class up through its superclasses, stopping before Any, and maps each
 * declared field name to its value's toString. Subclass fields come first in the LinkedHashMap,
 * and null values are left out. Any exception stops the walk and returns the fields gathered so
 * far.
 */
fun Any.toFieldMap(
    skipCompanion: Boolean = true,
    skipStaticFinal: Boolean = true,
    includeSuper: Boolean = true
): Map<String, String> {
    val props = LinkedHashMap<String, String>()
    try {
        var clazz: Class<*>? = this::class.java
        while (clazz != null && clazz != Any::class.java) {
            for (f in clazz.declaredFields) {
                // Needed so private fields can be read; if access is refused, the exception ends
                // the walk.
                f.isAccessible = true
                val name = f.name
                // A superclass field whose name a subclass field already used is skipped, so the
                // subclass value wins.
                if (props.containsKey(name)) continue
                if (skipCompanion && name == "Companion") continue
                val mod = f.modifiers
                // A field is dropped only when it is both static and final, such as a constant;
                // static non-final fields are kept.
                if (skipStaticFinal && Modifier.isFinal(mod) && Modifier.isStatic(mod)) continue
                val v = f.get(this)
                if (v != null) props[name] = v.toString()
            }
            // With includeSuper false, the loop ends after the object's own class.
            clazz = if (includeSuper) clazz.superclass else null
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return props
}
