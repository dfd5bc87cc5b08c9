/*
 * Wraps SharedPreferences in named spaces whose reads and writes run on the IO dispatcher.
 * initialize must run first, because space throws IllegalStateException until then.
 */
package com.brivelix.common.storage

import android.content.Context
import android.content.SharedPreferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Key-value storage of the modules, kept apart in named spaces. */
object LocalStore {

    @Volatile
    private var appContext: Context? = null

    fun initialize(context: Context) {
        appContext = context.applicationContext
    }

    fun contextOrNull(): Context? = appContext

    /** The space [name]; values of one space never show in another. */
    fun space(name: String): LocalStoreSpace {
        val context = appContext ?: throw IllegalStateException("LocalStore is not initialized.")
        // Each call wraps the preferences file "local_store." plus the name; for example,
        // space("auth.center") uses "local_store.auth.center".
        return LocalStoreSpace(context.getSharedPreferences("local_store.$name", Context.MODE_PRIVATE))
    }
}

/** One space of [LocalStore]; writing null removes a key. */
class LocalStoreSpace internal constructor(private val preferences: SharedPreferences) {

    /**
     * A key must be read with the type it was written with; SharedPreferences throws
     * ClassCastException otherwise.
     */
    suspend fun readString(key: String): String? = io { preferences.getString(key, null) }

    /**
     * contains is checked first, so an absent key gives null, not 0, while a stored 0 still reads
     * as 0.
     */
    suspend fun readLong(key: String): Long? = io { if (preferences.contains(key)) preferences.getLong(key, 0L) else null }

    suspend fun readInt(key: String): Int? = io { if (preferences.contains(key)) preferences.getInt(key, 0) else null }

    suspend fun writeInt(key: String, value: Int?): LocalStoreSpace = write(key, value) { putInt(key, it) }

    suspend fun readBoolean(key: String): Boolean? = io { if (preferences.contains(key)) preferences.getBoolean(key, false) else null }

    suspend fun readBoolean(key: String, defaultValue: Boolean): Boolean = readBoolean(key) ?: defaultValue

    suspend fun writeString(key: String, value: String?): LocalStoreSpace = write(key, value) { putString(key, it) }

    suspend fun writeLong(key: String, value: Long?): LocalStoreSpace = write(key, value) { putLong(key, it) }

    suspend fun writeBoolean(key: String, value: Boolean?): LocalStoreSpace = write(key, value) { putBoolean(key, it) }

    /**
     * A null value removes the key instead of writing it, so a later read gives null.
     */
    private suspend fun <T : Any> write(key: String, value: T?, put: SharedPreferences.Editor.(T) -> Unit): LocalStoreSpace =
        write(key) { if (value == null) remove(key) else put(value) }

    private suspend fun write(key: String, edit: SharedPreferences.Editor.() -> Unit): LocalStoreSpace = io {
        val editor = preferences.edit()
        // This runs the caller's edit lambda on the editor. commit then writes synchronously on
        // the IO dispatcher before the space is returned for chaining.
        editor.edit()
        editor.commit()
        this
    }

    private suspend fun <T> io(block: () -> T): T = withContext(Dispatchers.IO) { block() }
}
