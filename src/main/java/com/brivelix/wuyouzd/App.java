/*
 * Runs application startup. The SDK initializer gets the base context first. onCreate then resets
 * the startup timer and times the whole of onCreate, with critical and async initialization each
 * measured as a phase nested inside it, and finally logs a milestone.
 */
package com.brivelix.wuyouzd;

import app.startup.AppInitializer;

import android.content.Context;

import com.brivelix.wuyouzd.comm.StartupMonitor;
import com.brivelix.yuehome.init.YueSdkInitializer;
import com.meldatra.libbase.app.BaseApp;

public final class App extends BaseApp {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        YueSdkInitializer.INSTANCE.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        StartupMonitor startupMonitor = StartupMonitor.INSTANCE;
        // The timer is reset before any phase starts so every phase is measured from this
        // onCreate.
        startupMonitor.resetStartTime();
        startupMonitor.startPhase("Application.onCreate");
        super.onCreate();
        YueSdkInitializer.INSTANCE.initialize(this);
        startupMonitor.startPhase("CriticalInit");
        AppInitializer initializer = AppInitializer.INSTANCE;
        initializer.criticalInit(); // 关键路径初始化
        startupMonitor.endPhase("CriticalInit");
        startupMonitor.startPhase("AsyncInit");
        initializer.asyncInit(); // 非关键路径初始化
        startupMonitor.endPhase("AsyncInit");
        startupMonitor.endPhase("Application.onCreate");
        startupMonitor.logMilestone("Application Ready");
    }


}
