/*
 * Collects the outcome of one token request (its code, message, timings and carrier responses) and
 * turns it into the JSON body sent as a report. The request type given to the constructor selects
 * the report name, which fields are written, and which flag of the cached Configs.reportConfig
 * enables sending. Timing uses the elapsed-realtime clock: markStart and markEnd give lasts, while
 * markFallbackStart and markFallbackEnd give config_lasts. The useElapsedTime flag is static, so a
 * fallback started on one report affects every instance's duration until it ends.
 */
package cn.jiguang.verifysdk.auth;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import cn.jiguang.verifysdk.config.report.ReportEntity;
import cn.jiguang.verifysdk.util.Logger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import json.JsonArray;
import json.JsonObject;
import json.JsonException;

public class TokenReport extends ReportEntity {

    /**
     * Shared by all instances; false between markFallbackStart and markFallbackEnd.
     */
    private static boolean useElapsedTime = true;
    public int code;
    public String tid = "";
    public String registrationId = "";
    /**
     * Iteration over a CopyOnWriteArrayList sees a snapshot, so adding responses while the JSON is
     * built does not throw ConcurrentModificationException.
     */
    public List<AuthResponse> tokenResponses = new CopyOnWriteArrayList<>();
    public String message;
    public String tag;
    private int authStart;
    private int configLasts; // ms
    private int lasts;
    private long startTime; // ms
    private long endTime; // ms
    /**
     * Reported as config_lasts whenever the duration is computed while a fallback is running.
     */
    private long fallbackDuration;
    private FetchRequest.RequestType type;


    public TokenReport(FetchRequest.RequestType type, int authStart, long requestTime, long fallbackDuration) {
        super(requestTime);
        this.authStart = authStart;
        this.type = type;
        this.fallbackDuration = fallbackDuration;
    }

    private void computeDuration() {
        // configLasts is set only once: the first call after markFallbackStart stores the time
        // since that call, for example 1200 ms. If the fallback is still running, fallbackDuration
        // replaces that value.
        if (endTime > 0 && configLasts == 0) {
            configLasts = (int) Math.abs(SystemClock.elapsedRealtime() - endTime);
        }
        if (!useElapsedTime) {
            this.configLasts = (int) fallbackDuration;
        }
    }

    @Override
    public String getReportType() {
        // verify_info and logintoken_info match the keys Configs.hasConfigs accepts; any other
        // type gives an empty string.
        switch (type) {
            case GetToken:
                return "verify_info";
            case PreLogin:
                return "prelogin_info";
            case LoginAuth:
                return "logintoken_info";
        }
        return "";
    }

    @Override
    public JsonObject buildReport() {
        JsonObject body = new JsonObject();
        // A JsonException stops filling and returns the fields added so far.
        try {
            body.put("code", code);
            if (registrationId != null)
                body.put("RegistrationID", registrationId);
            body.put("lasts", lasts);
            if (type == FetchRequest.RequestType.GetToken || type == FetchRequest.RequestType.LoginAuth) {
                body.put("tid", tid);
            }
            // Sent only when positive, so a report without any fallback timing omits it.
            if (configLasts > 0) {
                body.put("config_lasts", configLasts);
            }
            if (!TextUtils.isEmpty(message))
                body.put("message", message);
            if (type == FetchRequest.RequestType.LoginAuth) {
                body.put("auth_start", authStart);
            }
            JsonArray arr = new JsonArray();
            // Each response is serialized with its position in the list; null entries are skipped
            // but still use up their index.
            for (int i = 0; i < tokenResponses.size(); i++) {
                AuthResponse response = tokenResponses.get(i);
                if (response != null) {
                    arr.put(response.toJson(i));
                }
            }
            body.put("token_response", arr);
        } catch (JsonException igmore) {

        }
        return body;
    }

    public JsonObject toSimpleJson() {
        JsonObject json = new JsonObject();
        try {

            // Results are keyed by supplier, so a later response from the same supplier replaces
            // an earlier one. Responses without a supplier are dropped, and an empty list gives an
            // empty object without the registration id.
            for (AuthResponse response : tokenResponses) {
                JsonObject resultJson = new JsonObject();
                if (response != null) {
                    resultJson.put("resultCode", response.resultCode);
                    resultJson.put("resultMsg", response.resultMsg);
                }
                if (registrationId != null) {
                    json.put("mRegistrationID", this.registrationId);
                }
                if (response != null && response.supplier != null) {
                    json.put(response.supplier, resultJson);
                }
            }
        } catch (Throwable e) {
            Logger.error("TokenReport", "toSimpleJson error." + e.getMessage(), e);
        }
        return json;
    }

    public void setAuthStart(int authStart) {
        this.authStart = authStart;
    }

    @Override
    public boolean isReportEnabled(Context context) {

        // Reporting stays on when no config is cached or it has no reportConfig; otherwise the
        // matching flag must equal 1.
        boolean needReport = true;
        if (ConfigManager.getInstance().hasConfigCache()) {
            Configs configs = ConfigManager.getInstance().getConfig();
            if (configs.reportConfig != null) {
                switch (type) {
                    case GetToken:
                        needReport = configs.reportConfig.verifyReport == 1;
                        break;
                    case PreLogin:
                        needReport = configs.reportConfig.preloginReport == 1;
                        break;
                    case LoginAuth:
                        needReport = configs.reportConfig.loginReport == 1;
                        break;
                }
            }
        }
        return needReport;
    }

    public boolean isLastResultOk() {
        // Only the last response decides; an empty list or a null last entry gives false.
        if (tokenResponses.size() > 0) {
            AuthResponse response = tokenResponses.get(tokenResponses.size() - 1);
            if (response != null) {
                return response.isResultValid();
            }
        }
        return false;
    }

    public String tokenSummary() {
        StringBuilder summary = new StringBuilder();
        for (AuthResponse response : tokenResponses) {
            if (response != null)
                summary.append(response.describe());
        }
        return summary.toString();
    }

    public void markStart() {
        startTime = SystemClock.elapsedRealtime();
    }

    public void markEnd() {
        // lasts stays 0 if markStart was never called.
        if (startTime > 0)
            this.lasts = (int) Math.abs(SystemClock.elapsedRealtime() - startTime);
        computeDuration();
    }

    public void markFallbackStart() {
        // Clears the shared flag before timing starts, so durations computed now use
        // fallbackDuration.
        useElapsedTime = false;
        endTime = SystemClock.elapsedRealtime();
    }

    public void markFallbackEnd() {
        useElapsedTime = true;
        computeDuration();
    }

}
