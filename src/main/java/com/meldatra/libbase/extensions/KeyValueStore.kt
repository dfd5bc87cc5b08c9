/*
 * Holds one MMKV instance and exposes string-keyed typed get and put calls on it. The object's
 * init runs on first access: it initializes MMKV with the app context and opens the default
 * instance. Every method then reaches that instance through getMmkv. The put methods return the
 * write result, and the getters fall back to the supplied default.
 */
package com.meldatra.libbase.extensions

import config.AppConfig as AppContextHolder
import com.tencent.mmkv.MMKV

/**
 * 基于 MMKV 的 KeyValue 存储工具类
 */
object KeyValueStore {

    @JvmField
    val lazyMmkv: Lazy<MMKV>

    init {
        // 初始化 MMKV，并以多进程模式（2）和加密密钥获取默认实例
        MMKV.initialize(AppContextHolder.context)
        // lazyOf wraps a value that is already built, so the instance is opened eagerly in init
        // rather than on the first getMmkv call.
        lazyMmkv = lazyOf(
            MMKV.defaultMMKV(
                2,
                "YOUR_MMKV_CRYPT_KEY"
            )
        )
    }

    fun getMmkv(): MMKV {
        return lazyMmkv.value
    }

    fun putLong(key: String, value: Long): Boolean {
        return getMmkv().encode(key, value)
    }

    fun putBoolean(key: String, value: Boolean): Boolean {
        return getMmkv().encode(key, value)
    }

    fun getFloat(key: String, default: Float): Float {
        return getMmkv().decodeFloat(key, default)
    }

    fun getLong(key: String, default: Long): Long {
        return getMmkv().decodeLong(key, default)
    }


    fun getStringSet(key: String, default: Set<String>?): Set<String>? {
        return getMmkv().getStringSet(key, default)
    }

    fun getString(key: String, default: String?): String? {
        return getMmkv().decodeString(key, default)
    }

    fun getBoolean(key: String, default: Boolean): Boolean {
        return getMmkv().decodeBool(key, default)
    }

    fun putFloat(key: String, value: Float): Boolean {
        return getMmkv().encode(key, value)
    }

    fun putString(key: String, value: String?): Boolean {
        return getMmkv().encode(key, value)
    }

    fun putStringSet(key: String, value: Set<String?>?): Boolean {
        return getMmkv().putStringSet(key, value)!!.commit()
    }

    /**
     * The safe call makes the result null when remove yields null; otherwise the commit result is
     * returned.
     */
    fun remove(key: String): Boolean? {
        return getMmkv().remove(key)?.commit()
    }
}
