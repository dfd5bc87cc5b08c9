/*
 * Fills a flat map of event fields for one push message and sends it as a JSON extra in an intent
 * that starts the push tracker service. The three report methods differ only in the event code
 * they pass to reportEvent, which builds the map and hands it to startTrackerService.
 */
package com.meizu.cloud.pushsdk.stats;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.meizu.cloud.pushsdk.PushManager;

import java.util.HashMap;
import java.util.Map;

import json.JsonObject;

/**
 * Sends usage events to the push tracker service.
 */

public abstract class UsageStatsUtils {

    public static void reportCpm(Context context, String pkg, String taskId, String seqId,
            String pushTimestamp) {
        reportEvent(context, pkg, taskId, seqId, "cpm", pushTimestamp);
    }

    public static void reportRpe(Context context, String pkg, String taskId, String seqId,
            String pushTimestamp) {
        reportEvent(context, pkg, taskId, seqId, "rpe", pushTimestamp);
    }

    public static void reportSpm(Context context, String pkg, String taskId, String seqId,
            String pushTimestamp) {
        reportEvent(context, pkg, taskId, seqId, "spm", pushTimestamp);
    }

    public static void reportEvent(Context context, String pkg, String taskId, String seqId,
            String eventCode, String pushTimestamp) {
        // Initial capacity 7, but eight entries are put; the keys are the short field codes the
        // tracker receives.
        Map<String, String> data = new HashMap<>(7);
        data.put("en", eventCode);
        data.put("ti", taskId);
        // A null or empty push time falls back to the current time in whole seconds, e.g.
        // 1700000000123 ms becomes "1700000000".
        data.put("ts", TextUtils.isEmpty(pushTimestamp) ? String.valueOf(System.currentTimeMillis()/1000) : pushTimestamp);
        data.put("pn", pkg);
        data.put("pv", PushManager.getSdkVersion());
        // Always the send time in seconds, whatever pushTimestamp holds.
        data.put("nm", String.valueOf(System.currentTimeMillis()/1000));
        data.put("si", seqId);
        data.put("di", "");
        startTrackerService(context, data);
    }

    /**
     * Any exception from building the JSON or starting the service is caught and printed, so
     * callers never see it. The result is true only if startService returned without throwing, and
     * reportEvent ignores it.
     */
    private static boolean startTrackerService(Context context, Map<String, String> data) {
        boolean success = false;
        try {
            String json = new JsonObject(data).toString();
            Intent intent = new Intent();
            intent.setPackage("com.meizu.cloud");
            intent.setAction("com.meizu.cloud.pushservice.action.PUSH_TRACKER_SERVICE");
            intent.putExtra("extra_push_tracker", json);
            context.startService(intent);
            com.meizu.cloud.pushsdk.f.a.a("UsageStatsUtils", "startTrackerService success" + json);
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
            com.meizu.cloud.pushsdk.f.a.b("UsageStatsUtils", "startTrackerService error " + e.getMessage());
        }
        return success;
    }

}
