/*
 * Sets up push messaging through the JPush SDK, with its optional data collection and extra
 * features turned off. It keeps the device's registration id and creates the app's notification
 * channel. The collection and feature switches are applied before JPushInterface.init, so they are
 * in place when the SDK starts, and registrationId stays null until init has run. clearBadgeNumber
 * resets the launcher badge through the app-wide context.
 */
package com.brivelix.wuyouzd.comm

import android.app.NotificationChannel
import android.app.NotificationChannelGroup
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import config.AppConfig as AppContextHolder
import app.log.XLogger
import app.util.AppUtils
import cn.jiguang.api.utils.JCollectionAuth
import cn.jpush.android.api.JPushInterface
import cn.jpush.android.data.JPushCollectControl

object PushManager {

    fun noOp(){
    }
    
    var registrationId: String? = null
    fun init(context: Context){
        JPushInterface.setDebugMode(false)
        // Device identifiers and Wi-Fi and cell information are all withheld from the SDK.
        JPushInterface.setCollectControl(
            context, 
            JPushCollectControl.Builder()
                .imei(false)
                .mac(false)
                .imsi(false)
                .ssid(false)
                .bssid(false)
                .wifi(false)
                .cell(false)
                .build()
        )
        JPushInterface.setDataInsightsEnable(context, false)
        JPushInterface.setLinkMergeEnable(context, false)
        JCollectionAuth.enableAutoWakeup(context, false)
        JPushInterface.setGeofenceEnable(context, false)
        JPushInterface.setSmartPushEnable(context, false)
        
        JPushInterface.init(context)
        JCollectionAuth.setAuth(context, true)

        // Read right after init, logged, and kept for callers that need the id later.
        registrationId = JPushInterface.getRegistrationID(context)
        XLogger.info("JPush", "JPush initialized,registrationId=$registrationId")
        createNotificationChannel(context)
    }

    /**
     * Does nothing before Android O or when there is no notification service. Otherwise it creates
     * one group and one high-importance channel, both named after the app, with badges off and
     * lights and vibration on.
     */
    fun createNotificationChannel(context: Context) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager != null) {
            val channelName = AppUtils.getAppName(context)
            val channelId = "brivelix_channel_id"
            val groupId = "brivelix_group_id"

            manager.createNotificationChannelGroup(
                NotificationChannelGroup(
                    groupId,
                    channelName
                )
            )
            val notificationChannel = NotificationChannel(
                channelId,
                channelName,
                NotificationManager.IMPORTANCE_HIGH
            )
            notificationChannel.setShowBadge(false)
            notificationChannel.setGroup(groupId)
            notificationChannel.enableLights(true)
            notificationChannel.enableVibration(true)
            manager.createNotificationChannel(notificationChannel)
        }
    }

    fun clearBadgeNumber() {
        // Zero clears the badge count.
        JPushInterface.setBadgeNumber(AppContextHolder.context, 0)
    }
}
