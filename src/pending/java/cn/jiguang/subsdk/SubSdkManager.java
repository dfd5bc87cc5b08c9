/*
 * Records which SDK API calls the host app makes as short numeric codes, and later sends them in
 * one batch as sliced "exception_stats" reports. recordApiCall filters each call by subType, tag,
 * main process, the persisted reported flag and a config switch. It then hands the call to
 * cacheRequest, either inline or through CoreApi.runInBackground when called on the main thread.
 * cacheRequest turns the inputs into a name through getApiName's ordered branches, then into a
 * code through getApiCode, and stores the code with a timestamp in a static map keyed by a hash of
 * the inputs. tryReport sends a snapshot of that map through reportCachedData, which then persists
 * a flag so later processes neither record nor report. A single instance is reached through
 * getInstance.
 */
package cn.jiguang.subsdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import cn.jiguang.common.app.helper.JsonSliceHelper;
import cn.jiguang.config.ConfigItem;
import cn.jiguang.config.ConfigStore;
import cn.jiguang.core.CoreApi;
import cn.jiguang.log.Logger;
import cn.jiguang.util.BundleUtils;
import cn.jiguang.util.ContextHolder;
import cn.jiguang.util.ProcessUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import shadedjson.ShadedJsonArray;
import shadedjson.ShadedJsonObject;

public class SubSdkManager {

    /**
     * Used only as the log tag. It is not final, although nothing here reassigns it.
     */
    private static String TAG = "SubSDKAPiManager";
    /**
     * This field initializer runs before the constructor body, so context is already set when the
     * constructor reads the persisted flag. The same context is then used for process checks,
     * config reads and writes, and reports.
     */
    private Context context = ContextHolder.getAppContext();
    /**
     * volatile so that a true value set by reportCachedData on a background thread is seen by
     * later recordApiCall and tryReport calls on other threads.
     */
    private volatile boolean hadReport;
    /**
     * Static, so every instance shares one set of pending calls, keyed by the hash built in
     * cacheRequest. Entries are never removed. Once hadReport is true, nothing more is added or
     * sent.
     */
    private static  ConcurrentHashMap<Integer, Object> pendingReports = new ConcurrentHashMap<>();


    /**
     * Holder class: INSTANCE is built on the first call to getInstance, and class initialization
     * makes sure it is built only once across threads.
     */
    public static final class InstanceHolder {
        private static final SubSdkManager INSTANCE = new SubSdkManager();

        public static SubSdkManager getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Public accessor that delegates to the holder, so the instance is created only when first
     * requested.
     */
    public static SubSdkManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Private, so the holder's INSTANCE is the only instance created in this class.
     */
    private SubSdkManager() {
        // Restores the persisted flag, so a report sent by an earlier process stops both recording
        // and reporting in this one.
        hadReport = ConfigStore.get(context, ConfigItem.subApiReported()).booleanValue();
    }

    /**
     * 记录 API 调用，等待上报
     */
    public void recordApiCall(final String tag, final int subType, final String action, final Bundle pluginBundle, final Object[] args) {
        // subType 18 is never recorded, whatever the tag.
        if (18 == subType) {
            return;
        }
        // For JCore only subTypes 70 and 71 get past this filter. So the tag-free branches in
        // getApiName (8, 73, 74, 96, 109, 119) only ever match for tags other than JCore.
        if ("JCore".equals(tag)) { //JCore 只记录 CrashHandler 的开启与关闭
            if (70 != subType && 71 != subType) {
                return;
            }
        }
        // Any Throwable from the process check, the config read or scheduling is logged and the
        // call is dropped, so recording never throws back into the SDK method that called it.
        try {
            // Only the main process records calls, so calls made from other processes never appear
            // in a report.
            if (!ProcessUtils.isMainProcess(context)) {
                return;
            }
            Boolean subApiSwitch = ConfigStore.get(context, ConfigItem.subApiSwitch());
            Logger.d(TAG, "save mHadReport=" + hadReport);
            Logger.d(TAG, "save SubApiSwitch=" + subApiSwitch);
            // Once the report has gone out, hadReport stays true and is persisted. From then on
            // nothing more is recorded, in this process or in later ones.
            if (hadReport || !subApiSwitch) {
                return;
            }
            // Off the main thread the call is cached right away. On the main thread the JSON and
            // hashing work is moved to a background task instead.
            if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
                cacheRequest(tag, subType, action, pluginBundle, args);
            } else {
                // The runnable captures the final parameters and reads the bundle and args only
                // when the background task runs. The hash and bundle JSON therefore reflect their
                // contents at that later moment.
                CoreApi.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        // cacheFor only forwards to cacheRequest; going through the static wrapper
                        // is why SubSdkManager.this is passed explicitly.
                        cacheFor(SubSdkManager.this,tag, subType, action, pluginBundle, args);
                    }
                });
            }

        } catch (Throwable e) {
            Logger.d(TAG, "throwable=" + e);
        }
    }

    /**
     * 上报缓存的 API 调用记录
     */
    public void tryReport() {
        // Unlike recordApiCall, there is no main-process check here. In other processes the static
        // map is never filled, because recording returns early there, so reportCachedData finds it
        // empty and sends nothing.
        try {
            Boolean subApiSwitch = ConfigStore.get(context, ConfigItem.subApiSwitch());
            Logger.d(TAG, "send mHadReport=" + hadReport);
            Logger.d(TAG, "send SubApiSwitch=" + subApiSwitch);
            // A report already sent, in this process or an earlier one whose flag the constructor
            // loaded, ends the call before the switch is even consulted.
            if (hadReport) {
                return;
            }
            if (!subApiSwitch) {
                return;
            }
            // As in recordApiCall, the work runs inline on a worker thread and is handed to the
            // background when called from the main thread.
            if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
                // Inline path for worker threads: the snapshot, slicing and report calls run on
                // the caller's thread.
                reportCachedData();
            } else {
                CoreApi.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        reportFor(SubSdkManager.this);
                    }
                });
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * 根据调用参数识别 API，返回其编码
     */
    private String getApiName(String tag, int subType, String action, Bundle bundle, Object... args) {
        // The branches are tested top to bottom and the first match wins, so their order decides
        // the result. For example, a subType 111 bundle holding enable_c_c, disable_c_c, enable
        // and enable_smart_push becomes setSmartPushEnable, not the broader setCollectControl. The
        // method returns the code from getApiCode, not the name, and "" means the call was not
        // identified.
        String apiName = "";
        // The list copy of args is read only by the subType 14 branch.
        List argList = new ArrayList(Arrays.asList(args));
        // The proto_type and action_type checks below compare against String literals with equals,
        // so they match only when the bundle holds those values as strings.
        HashMap data = BundleUtils.toMap(bundle);
        if ("JPUSH".equals(tag) && 3 == subType && "init".equals(action)) {
            apiName = "init";
        } else if ("JPUSH".equals(tag) && 111 == subType && data.containsKey("enable_c_c") && data.containsKey("disable_c_c") && data.containsKey("enable") && data.containsKey("enable_smart_push")) {
            apiName = "setSmartPushEnable";
        } else if ("JPUSH".equals(tag) && 111 == subType && data.containsKey("enable_c_c") && data.containsKey("disable_c_c") && data.containsKey("enable") && data.containsKey("enable_link_push")) {
            apiName = "setLinkMergeEnable";
        } else if ("JPUSH".equals(tag) && 111 == subType && data.containsKey("enable_c_c") && data.containsKey("disable_c_c") && data.containsKey("enable") && data.containsKey("enable_geo_push")) {
            apiName = "setGeofenceEnable";
        } else if ("JPUSH".equals(tag) && 111 == subType && data.containsKey("enable_c_c") && data.containsKey("disable_c_c")) {
            apiName = "setCollectControl";
        } else if ("JPUSH".equals(tag) && 3 == subType && "enable_notification_callback".equals(action) && data.containsKey("enable")) {
            apiName = "setNotificationCallBackEnable";
        } else if ("JPUSH".equals(tag) && 3 == subType && "resume".equals(action)) {
            apiName = "resumePush";
        } else if ("JPUSH".equals(tag) && 3 == subType && "tagalis".equals(action) && "4".equals(data.get("proto_type")) && "0".equals(data.get("action_type"))) {
            apiName = "stopPush";
        } else if ("JPUSH".equals(tag) && 3 == subType && "check_stop".equals(action)) {
            apiName = "isPushStopped";
        } else if ("JPUSH".equals(tag) && 9 == subType) {
            apiName = "setChannel";
        } else if ("JPUSH".equals(tag) && 3 == subType && "pushtime".equals(action) && data.containsKey("time")) {
            apiName = "setPushTime";
        } else if ("JPUSH".equals(tag) && 3 == subType && "silenceTime".equals(action) && data.containsKey("time")) {
            apiName = "setSilenceTime";
        } else if ("JPUSH".equals(tag) && 3 == subType && "get_rid".equals(action)) {
            apiName = "getRegistrationID";
        } else if ("JPUSH".equals(tag) && 3 == subType && "change_foreground".equals(action)) {
            apiName = "JPushActivityLifeCallBack";
        } else if (8 == subType) {
            apiName = "getUdid";
        } else if (73 == subType) {
            apiName = "JCoreInterface.setWakeEnable";
        } else if (96 == subType) {
            apiName = "JCollectionAuth.setAuth";
        } else if (109 == subType) {
            apiName = "JCollectionAuth.enableAutoWakeup";
        } else if (119 == subType) {
            apiName = "JCollectionAuth.enableAppTerminate";
        } else if ("JPUSH".equals(tag) && 3 == subType && "max_num".equals(action) && data.containsKey("num")) {
            apiName = "setLatestNotificationNumber";
        } else if ("JPUSH".equals(tag) && 3 == subType && "clear_all_notify".equals(action)) {
            apiName = "clearAllNotifications";
        } else if ("JPUSH".equals(tag) && 3 == subType && "clear_by_id".equals(action) && data.containsKey("id")) {
            apiName = "clearNotificationById";
        } else if ("JPUSH".equals(tag) && 3 == subType && "set_custom_notify".equals(action) && data.containsKey("buidler_string") && ((Integer)data.get("buidler_id")).intValue() == 0) {
            apiName = "setDefaultPushNotificationBuilder";
        } else if ("JPUSH".equals(tag) && 3 == subType && "set_custom_notify".equals(action) && data.containsKey("buidler_string")) {
            apiName = "setPushNotificationBuilder";
        } else if ("JPUSH".equals(tag) && 3 == subType && "tagalis".equals(action) && "3".equals(data.get("proto_type")) && "0".equals(data.get("action_type"))) {
            apiName = "setProperties";
        } else if ("JPUSH".equals(tag) && 3 == subType && "tagalis".equals(action) && "3".equals(data.get("proto_type")) && "1".equals(data.get("action_type"))) {
            apiName = "deleteProperties";
        } else if ("JPUSH".equals(tag) && 3 == subType && "tagalis".equals(action) && "3".equals(data.get("proto_type")) && "2".equals(data.get("action_type"))) {
            apiName = "cleanProperties";
        } else if ("JPUSH".equals(tag) && 3 == subType && "tagalis".equals(action) && "1".equals(data.get("proto_type")) && "2".equals(data.get("action_type"))) {
            apiName = "setTags";
        } else if ("JPUSH".equals(tag) && 3 == subType && "tagalis".equals(action) && "1".equals(data.get("proto_type")) && "1".equals(data.get("action_type"))) {
            apiName = "addTags";
        } else if ("JPUSH".equals(tag) && 3 == subType && "tagalis".equals(action) && "1".equals(data.get("proto_type")) && "3".equals(data.get("action_type"))) {
            apiName = "deleteTags";
        } else if ("JPUSH".equals(tag) && 3 == subType && "tagalis".equals(action) && "1".equals(data.get("proto_type")) && "4".equals(data.get("action_type"))) {
            apiName = "cleanTags";
        } else if ("JPUSH".equals(tag) && 3 == subType && "tagalis".equals(action) && "1".equals(data.get("proto_type")) && "5".equals(data.get("action_type"))) {
            apiName = "getAllTags";
        } else if ("JPUSH".equals(tag) && 3 == subType && "tagalis".equals(action) && "1".equals(data.get("proto_type")) && "6".equals(data.get("action_type"))) {
            apiName = "checkTagBindState";
        } else if ("JPUSH".equals(tag) && 3 == subType && "tagalis".equals(action) && "2".equals(data.get("proto_type")) && "2".equals(data.get("action_type"))) {
            apiName = "setAlias";
        } else if ("JPUSH".equals(tag) && 3 == subType && "tagalis".equals(action) && "2".equals(data.get("proto_type")) && "3".equals(data.get("action_type"))) {
            apiName = "deleteAlias";
        } else if ("JPUSH".equals(tag) && 3 == subType && "tagalis".equals(action) && "2".equals(data.get("proto_type")) && "5".equals(data.get("action_type"))) {
            apiName = "getAlias";
        } else if ("JPUSH".equals(tag) && 3 == subType && "set_mobile".equals(action)) {
            apiName = "setMobileNumber";
        } else if ("JPUSH".equals(tag) && 14 == subType) {
            // Only args[0] is read, and it must be a ShadedJsonObject with result 1028. Otherwise
            // apiName stays "", including when args is empty or of another type, since that
            // exception is ignored.
            try {
                ShadedJsonObject statusJson = (ShadedJsonObject) argList.get(0);
                if ("msg_status".equals(statusJson.optString("type")) && 1028 == statusJson.optInt("result")) {
                    apiName = "reportNotificationOpened";
                } else if ("third_msg_status".equals(statusJson.optString("type")) && 1028 == statusJson.optInt("result")) {
                    apiName = "reportMessageOpened";
                }
            } catch (Throwable ignored) {
            }
        } else if ("JPUSH".equals(tag) && 3 == subType && "get_connection".equals(action)) {
            apiName = "getConnectionState";
        } else if ("JPUSH".equals(tag) && 56 == subType && "resume".equals(action)) {
            apiName = "onResume";
        } else if ("JPUSH".equals(tag) && 56 == subType && "pause".equals(action)) {
            apiName = "onPause";
        } else if ("JPUSH".equals(tag) && 56 == subType && "f_resume".equals(action)) {
            apiName = "onFragmentResume";
        } else if ("JPUSH".equals(tag) && 56 == subType && "f_pause".equals(action)) {
            apiName = "onFragmentPause";
        } else if ("JPUSH".equals(tag) && 56 == subType && "kill".equals(action)) {
            apiName = "onKillProcess";
        } else if ("JCore".equals(tag) && 70 == subType) {
            apiName = "initCrashHandler";
        } else if ("JCore".equals(tag) && 71 == subType) {
            apiName = "stopCrashHandler";
        } else if ("JPUSH".equals(tag) && 3 == subType && "add_local_notify".equals(action)) {
            apiName = "addLocalNotification";
        } else if ("JPUSH".equals(tag) && 3 == subType && "rm_local_notify".equals(action)) {
            apiName = "removeLocalNotification";
        } else if ("JPUSH".equals(tag) && 3 == subType && "clear_local_notify".equals(action)) {
            apiName = "clearLocalNotifications";
        } else if ("JPUSH".equals(tag) && 3 == subType && "max_num".equals(action) && 5 == ((Integer)data.get("num")).intValue()) {
            apiName = "setDefaultNotifactionNumber";
        } else if ("JPUSH".equals(tag) && 3 == subType && "geo_interval".equals(action)) {
            apiName = "setGeofenceInterval";
        } else if ("JPUSH".equals(tag) && 3 == subType && "geo_fence_max_num".equals(action)) {
            apiName = "setMaxGeofenceNumber";
        } else if ("JPUSH".equals(tag) && 3 == subType && "delete_geo_fence".equals(action)) {
            apiName = "deleteGeofence";
        } else if ("JPUSH".equals(tag) && 3 == subType && "set_badge".equals(action)) {
            apiName = "setBadgeNumber";
        } else if ("JPUSH".equals(tag) && 3 == subType && "enable_smart_push".equals(action)) {
            apiName = "setSmartPushEnable";
        } else if ("JPUSH".equals(tag) && 3 == subType && "enable_link_push".equals(action)) {
            apiName = "setLinkMergeEnable";
        } else if ("JPUSH".equals(tag) && 3 == subType && "enable_geo_push".equals(action)) {
            apiName = "setGeofenceEnable";
        } else if ("JPUSH".equals(tag) && 3 == subType && "is_enable".equals(action)) {
            apiName = "isNotificationEnabled";
        } else if ("JPUSH".equals(tag) && 3 == subType && "enable_lbs".equals(action)) {
            apiName = "setLbsEnable";
        } else if ("JPUSH".equals(tag) && 3 == subType && "go_settings".equals(action)) {
            apiName = "goToAppNotificationSettings";
        } else if (74 == subType && data.containsKey("type")) {
            apiName = "reportWakedData";
        } else if ("JPUSH".equals(tag) && 3 == subType && "in_app_req".equals(action) && data.containsKey("type")) {
            apiName = "pullInAppMessageWithType";
        } else if ("JPUSH".equals(tag) && 3 == subType && "in_app_req".equals(action) && data.containsKey("AdPositionKey")) {
            apiName = "pullInAppMessageWithPosition";
        } else if ("JPUSH".equals(tag) && 3 == subType && "in_app_req".equals(action) && data.containsKey("inapp_param")) {
            apiName = "pullInAppMessageWithParams";
        } else if ("JPUSH".equals(tag) && 3 == subType && "in_app_req".equals(action)) {
            apiName = "pullInAppMessage";
        } else if ("JPUSH".equals(tag) && 3 == subType && "trigger_in_app_event".equals(action)) {
            apiName = "triggerInAppMsgByEvent";
        } else if ("JPUSH".equals(tag) && 3 == subType && "si".equals(action)) {
            apiName = "si";
        } else if ("JPUSH".equals(tag) && 3 == subType && "check_vas_integrate".equals(action)) {
            apiName = "checkSupportVasMessage";
        } else if ("JPUSH".equals(tag) && 3 == subType && "set_hb_period_enable".equals(action)) {
            apiName = "setHbPeriodEnable";
        } else if ("JPUSH".equals(tag) && 3 == subType && "set_third_token".equals(action)) {
            apiName = "setThirdToken";
        } else if ("JPUSH".equals(tag) && 3 == subType && "third_enable".equals(action)) {
            apiName = "setThirdPushEnable";
        } else if ("JPUSH".equals(tag) && 3 == subType && "clear_by_id".equals(action)) {
            apiName = "clearNotificationById";
        } else if ("JPUSH".equals(tag) && 75 == subType) {
            apiName = "normalExecutor";
        } else if ("JPUSH".equals(tag) && 76 == subType) {
            apiName = "futureExecutor";
        } else if ("JPUSH".equals(tag) && 3 == subType) {
            // The last 3 branch. Any other subType 3 action that reaches here stays unidentified
            // and is not recorded.
            if ("tagalis".equals(action) && "0".equals(data.get("proto_type")) && "0".equals(data.get("action_type"))) {
                apiName = "setAliasAndTags_setAlias_setTags";
            }
        }
        // Converts the chosen name to its code. An unmatched "" stays "" because getApiCode has no
        // entry for it.
        return getApiCode(apiName);
    }

    /**
     * 方法转换成code
     */
    private String getApiCode(String apiName) {
        // A chain of string comparisons mapping each known name to a code from "0" to "71". Any
        // other input, including "", yields "". For example, "setTags" yields "27". Names produced
        // by more than one getApiName branch still get a single code.
        String apiCode = "init".equals(apiName) ? "0"
                : "setSmartPushEnable".equals(apiName) ? "1"
                : "setLinkMergeEnable".equals(apiName) ? "2"
                : "setGeofenceEnable".equals(apiName) ? "3"
                : "setCollectControl".equals(apiName) ? "4"
                : "setNotificationCallBackEnable".equals(apiName) ? "5"
                : "resumePush".equals(apiName) ? "6"
                : "stopPush".equals(apiName) ? "7"
                : "isPushStopped".equals(apiName) ? "8"
                : "setChannel".equals(apiName) ? "9"
                : "setPushTime".equals(apiName) ? "10"
                : "setSilenceTime".equals(apiName) ? "11"
                : "getRegistrationID".equals(apiName) ? "12"
                : "JPushActivityLifeCallBack".equals(apiName) ? "13"
                : "getUdid".equals(apiName) ? "14"
                : "JCoreInterface.setWakeEnable".equals(apiName) ? "15"
                : "JCollectionAuth.setAuth".equals(apiName) ? "16"
                : "JCollectionAuth.enableAutoWakeup".equals(apiName) ? "17"
                : "JCollectionAuth.enableAppTerminate".equals(apiName) ? "18"
                : "setLatestNotificationNumber".equals(apiName) ? "19"
                : "clearAllNotifications".equals(apiName) ? "20"
                : "clearNotificationById".equals(apiName) ? "21"
                : "setDefaultPushNotificationBuilder".equals(apiName) ? "22"
                : "setPushNotificationBuilder".equals(apiName) ? "23"
                : "setProperties".equals(apiName) ? "24"
                : "deleteProperties".equals(apiName) ? "25"
                : "cleanProperties".equals(apiName) ? "26"
                : "setTags".equals(apiName) ? "27"
                : "addTags".equals(apiName) ? "28"
                : "deleteTags".equals(apiName) ? "29"
                : "cleanTags".equals(apiName) ? "30"
                : "getAllTags".equals(apiName) ? "31"
                : "checkTagBindState".equals(apiName) ? "32"
                : "setAlias".equals(apiName) ? "33"
                : "deleteAlias".equals(apiName) ? "34"
                : "getAlias".equals(apiName) ? "35"
                : "setMobileNumber".equals(apiName) ? "36"
                : "reportNotificationOpened".equals(apiName) ? "37"
                : "reportMessageOpened".equals(apiName) ? "38"
                : "getConnectionState".equals(apiName) ? "39"
                : "onResume".equals(apiName) ? "40"
                : "onPause".equals(apiName) ? "41"
                : "onFragmentResume".equals(apiName) ? "42"
                : "onFragmentPause".equals(apiName) ? "43"
                : "onKillProcess".equals(apiName) ? "44"
                : "initCrashHandler".equals(apiName) ? "45"
                : "stopCrashHandler".equals(apiName) ? "46"
                : "addLocalNotification".equals(apiName) ? "47"
                : "removeLocalNotification".equals(apiName) ? "48"
                : "clearLocalNotifications".equals(apiName) ? "49"
                : "setDefaultNotifactionNumber".equals(apiName) ? "50"
                : "setGeofenceInterval".equals(apiName) ? "51"
                : "setMaxGeofenceNumber".equals(apiName) ? "52"
                : "deleteGeofence".equals(apiName) ? "53"
                : "setBadgeNumber".equals(apiName) ? "54"
                : "isNotificationEnabled".equals(apiName) ? "55"
                : "setLbsEnable".equals(apiName) ? "56"
                : "goToAppNotificationSettings".equals(apiName) ? "57"
                : "reportWakedData".equals(apiName) ? "58"
                : "pullInAppMessageWithType".equals(apiName) ? "59"
                : "pullInAppMessageWithPosition".equals(apiName) ? "60"
                : "pullInAppMessageWithParams".equals(apiName) ? "61"
                : "pullInAppMessage".equals(apiName) ? "62"
                : "triggerInAppMsgByEvent".equals(apiName) ? "63"
                : "si".equals(apiName) ? "64"
                : "checkSupportVasMessage".equals(apiName) ? "65"
                : "setHbPeriodEnable".equals(apiName) ? "66"
                : "setThirdToken".equals(apiName) ? "67"
                : "setThirdPushEnable".equals(apiName) ? "68"
                : "setAliasAndTags_setAlias_setTags".equals(apiName) ? "69"
                : "normalExecutor".equals(apiName) ? "70"
                : "futureExecutor".equals(apiName) ? "71" : "";
        return apiCode;
    }

    /**
     * Adds one identified call to the shared pending map, keyed by a hash of all its inputs. Calls
     * with no code are skipped.
     */
    private void cacheRequest(String tag, int subType, String action, Bundle bundle, Object[] args) {
        try {
            // Despite the variable name, this holds the numeric code string returned by
            // getApiName.
            String apiName = getApiName(tag, subType, action, bundle, args);
            // An empty code means no branch matched, so the call leaves no trace in the map.
            if (TextUtils.isEmpty(apiName)) {
                return;
            }
            // The args array and the bundle JSON both go into the key. Calls that differ only in
            // their arguments therefore count as separate entries.
            String arrJson = Arrays.toString(args);
            ShadedJsonObject dataJson = BundleUtils.toJson(bundle);
            ShadedJsonObject json = new ShadedJsonObject();
            // "m" receives the code, for example "27" for setTags, not the method name.
            json.put("m", apiName);
            // Only the code and a millisecond timestamp are stored. The arguments themselves are
            // not reported.
            json.put("t", System.currentTimeMillis());
            // The key is an int from String.hashCode over the concatenated inputs. Two different
            // calls whose strings collide share one key, and the second one is not stored.
            int hashcode = (tag + subType + action + dataJson + arrJson).hashCode();
            // Only the first occurrence of an identical call is kept, so "t" records when it was
            // first seen, not the latest time.
            if (!pendingReports.containsKey(hashcode)) {
                pendingReports.put(hashcode, json);
            }
        } catch (Throwable e) {
            Logger.d(TAG, "throwable=" + e);
        }
    }
    /**
     * Sends every pending call as sliced "exception_stats" reports with exception_type "5". It
     * then sets and persists the reported flag.
     */
    private void reportCachedData() {
        try {
            // Works on a snapshot. Calls cached by other threads while this runs are not part of
            // this batch.
            ConcurrentHashMap pendingReport = new ConcurrentHashMap(SubSdkManager.pendingReports);
            // Returning here leaves hadReport false, so a later tryReport can still send calls
            // recorded after this point.
            if (pendingReport.isEmpty()) {
                return;
            }
            ShadedJsonArray jsonArray = new ShadedJsonArray();
            // ConcurrentHashMap values have no defined order, so entries are not in call order;
            // each one carries its own "t".
            Iterator values = pendingReport.values().iterator();
            while (values.hasNext()) {
                Object reportJson = values.next();
                jsonArray.put(reportJson);
            }

            // The batch may be split into several slices, each sent as its own report. With no
            // slices, nothing is sent and the flag is left unset.
            ArrayList sliceArrList = JsonSliceHelper.slice(jsonArray);
            if (sliceArrList == null || sliceArrList.isEmpty()) {
                return;
            }
            int sliceCount = sliceArrList.size();

            for (int sliceIndex = 0; sliceIndex < sliceCount; ++sliceIndex) {
                ShadedJsonObject reportJson1 = new ShadedJsonObject();
                // The cast expects every element that JsonSliceHelper.slice returns to be a
                // ShadedJsonArray.
                ShadedJsonArray sliceArr = (ShadedJsonArray) sliceArrList.get(sliceIndex);
                ShadedJsonObject dataJson = new ShadedJsonObject();
                ShadedJsonObject extraJson = new ShadedJsonObject();
                // Each report holds a data array with one object: exception_type "5", the slice
                // under extra.api, a one-element exception_time array and result "0_1".
                extraJson.put("api", sliceArr);
                dataJson.put("exception_type", "5");
                dataJson.put("extra", extraJson);
                ShadedJsonArray sliceArr1 = new ShadedJsonArray();
                // The time is taken separately for each slice, so slices of one batch can carry
                // slightly different times.
                sliceArr1.put(System.currentTimeMillis());
                dataJson.put("exception_time", sliceArr1);
                dataJson.put("result", "0_1");
                ShadedJsonArray dataArr = new ShadedJsonArray();
                dataArr.put(dataJson);
                // slice_index is 1-based. For example, 3 slices are sent as indices 1, 2 and 3,
                // each with slice_count 3.
                reportJson1.put("slice_index", sliceIndex + 1);
                reportJson1.put("slice_count", sliceCount);
                reportJson1.put("data", dataArr);
                Logger.d(TAG, "reportJson=" + reportJson1);
                // Each slice goes out as its own report under the "exception_stats" type.
                CoreApi.report(this.context, reportJson1, "exception_stats");
            }

            // The flag is set only after every slice has been passed to CoreApi.report. If an
            // exception stops the loop partway, the flag stays false and the next tryReport sends
            // all slices again.
            this.hadReport = true;
            // Persisting the flag makes the constructor of a later process start with hadReport
            // true, so that process neither records nor reports.
            ConfigStore.set(this.context, new ConfigItem[]{ConfigItem.subApiReported().withValue(Boolean.valueOf(true))});
            Logger.d(TAG, "set had report=" + this.hadReport);
        } catch (Throwable e) {
            Logger.d(TAG, "set had throwable=" + e);
        }

    }

    /**
     * Static entry point used by the background runnable in tryReport.
     */
    public static void reportFor(SubSdkManager subSdkManager) {
        // Does no flag or switch checks of its own; tryReport makes them before scheduling this
        // call.
        subSdkManager.reportCachedData();
    }

    /**
     * Static entry point used by the background runnable in recordApiCall.
     */
    public static void cacheFor(SubSdkManager subSdkManager,String tag, int subType, String action, Bundle bundle, Object[] args) {
        // Does none of recordApiCall's subType, process, flag or switch checks; it caches whatever
        // call it is given.
        subSdkManager.cacheRequest(tag, subType, action, bundle, args);
    }
}
