/*
 * Sets up the application and keeps one process-wide ViewModelStore, so ViewModels from
 * getAppViewModelProvider are shared by all screens for as long as the process lives.
 * attachBaseContext installs MultiDex before calling AppConfig.attach. onCreate later builds the
 * store before calling AppConfig.init.
 */
package com.meldatra.libbase.app

import android.app.Application
import android.content.Context
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.multidex.MultiDex
import config.AppConfig

open class BaseApp : Application(), ViewModelStoreOwner {

    private lateinit var mAppViewModelStore: ViewModelStore
    private var mFactory: ViewModelProvider.Factory? = null
    override fun onCreate() {
        super.onCreate()
        // Reading viewModelStore before this line throws, because the field is lateinit.
        mAppViewModelStore = ViewModelStore()
        AppConfig.init(this)
    }

    override val viewModelStore: ViewModelStore
        get() = mAppViewModelStore


    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(this)
        AppConfig.attach()
    }

    private val appFactory: ViewModelProvider.Factory
        get() {
            if (mFactory == null) {
                mFactory = ViewModelProvider.AndroidViewModelFactory.getInstance(this)
            }
            return mFactory as ViewModelProvider.Factory
        }

    fun getAppViewModelProvider(): ViewModelProvider {
        return ViewModelProvider(this, appFactory)
    }
}
