/*
 * Handles JPush callbacks. An opened notification has its extras passed to PushMessageRouter, a
 * new registration ID is stored on PushManager, and tag operation results are only logged.
 */
package com.brivelix.wuyouzd.jpush

import android.content.Context
import app.log.XLogger
import cn.jpush.android.api.JPushMessage
import cn.jpush.android.api.NotificationMessage
import cn.jpush.android.service.JPushMessageReceiver
import com.brivelix.wuyouzd.comm.PushManager
import push.PushMessageRouter

class BriveLixJPushMessageReceiver : JPushMessageReceiver() {
    companion object{
        private const val TAG =  "BriveLixJPushMessageReceiver"
    }
    override fun onNotifyMessageOpened(context: Context, notificationMessage: NotificationMessage) {
        super.onNotifyMessageOpened(context, notificationMessage)
        XLogger.error(TAG,"onNotifyMessageOpened: ${notificationMessage.notificationExtras}")
        val notificationExtras = notificationMessage.notificationExtras
        // The extras go to the router exactly as received, with no null or empty check here.
        PushMessageRouter.handlePush(notificationExtras, context)

    }

    override fun onRegister(context: Context?, registrationId: String?) {
        super.onRegister(context, registrationId)
        // The ID is assigned before PushManager.noOp runs, and a null registrationId is stored as
        // is, replacing any earlier value.
        PushManager.registrationId = registrationId
        XLogger.debug(TAG,"onRegister->registrationId: $registrationId")
        PushManager.noOp()


    }

    override fun onTagOperatorResult(context: Context?, message: JPushMessage?) {
        super.onTagOperatorResult(context, message)
        XLogger.debug(TAG,"onTagOperatorResult: ${message?.tags}")
    }
}
