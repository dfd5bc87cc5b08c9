/*
 * Reports "verify_init" with a result code and the time between markStart and markEnd, both read
 * from SystemClock.elapsedRealtime, so wall-clock changes do not affect it. Reporting is allowed
 * unless a cached reportConfig has configReport other than 1.
 */
package cn.jiguang.verifysdk.config.report;

import android.content.Context;
import android.os.SystemClock;

import cn.jiguang.verifysdk.auth.ConfigManager;

import json.JsonFormatException;
import json.JsonObj;

public class InitReport extends ReportEntity {

    private int code;

    /**
     * Sent as "lasts"; stays 0 until markEnd runs after markStart.
     */
    private int elapsedMillis;

    private long startTime;

    /**
     * 上报类型
     */
    @Override
    public String getReportType() {
        return "verify_init";
    }

    /**
     * 上报的json
     */
    @Override
    public JsonObj buildReport() {
        JsonObj json = new JsonObj();
        try {
            json.put("code", code);
            json.put("lasts", elapsedMillis);
        } catch (JsonFormatException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * @param code The code to set.
     */
    public void setCode(int code) {
        this.code = code;
    }

    /**
     * 配置是否允许该类型上报
     */
    @Override
    public boolean isReportEnabled(Context context) {
        boolean disabled = ConfigManager.getInstance().hasConfigCache()
                && ConfigManager.getInstance().getConfig().reportConfig != null
                && ConfigManager.getInstance().getConfig().reportConfig.configReport != 1;
        return !disabled;
    }


    public InitReport(long timestamp) {
        super(timestamp);
    }

    public void markStart() {
        startTime = SystemClock.elapsedRealtime();
    }

    /**
     * Does nothing if markStart never ran, since startTime is still 0; the difference is cast to
     * int milliseconds.
     */
    public void markEnd(){
        if (startTime > 0) {
            elapsedMillis = (int) Math.abs(SystemClock.elapsedRealtime() - startTime);
        }
    }
}
