/*
 * Base for SDK reports: reportIfEnabled asks the subclass's isReportEnabled and only then calls
 * doReport. doReport takes buildReportJson, which is the subclass's buildReport plus "time", adds
 * base fields through JCoreInterface.fillBaseReport with the report type, and hands it to
 * JCoreInterface.report. Any throwable in doReport is logged and not rethrown.
 */
package cn.jiguang.verifysdk.config.report;

import android.content.Context;

import cn.jiguang.api.JCoreInterface;
import cn.jiguang.verifysdk.test.DebugTrace;
import cn.jiguang.verifysdk.util.Logger;

import json.JsonFormatException;
import json.JsonObj;

public abstract class ReportEntity {

    /**
     * Set by the constructor and written as the "time" field.
     */
    protected long timestamp;

    public void reportIfEnabled(Context context) {
        if(isReportEnabled(context)){
            doReport(context);
        }else{
            Logger.debug("ReportEntity", "report disabled . type = " + getReportType());
        }
    }

    /**
     * 上报类型
     */
    public abstract String getReportType();

    /**
     * 配置是否允许该类型上报
     */
    public abstract boolean isReportEnabled(Context context);

    /**
     * 上报的json
     */
    public abstract JsonObj buildReport();

    /**
     * 构建上报的json, 并加入上报时间
     */
    public JsonObj buildReportJson() {
        JsonObj reportJson = buildReport();
        // A null report is passed on as is, without "time".
        if(reportJson != null) {
            try {
                reportJson.put("time", timestamp);
            } catch (JsonFormatException ignore) {
            }
        }

        return reportJson;
    }

    public void doReport(Context context) {
        try {
            String type = getReportType();
            JsonObj sensorJson = JCoreInterface.fillBaseReport(buildReportJson(), type);
            DebugTrace.traceArgs(10001, "数据上报", new Object[]{type, sensorJson});
            JCoreInterface.report(context, sensorJson, true);
            Logger.debug("ReportEntity", "report=" + sensorJson.toString() + " hash = " + hashCode());
        } catch (Throwable t) {
            Logger.error("ReportEntity", "reportErrorInfo error:" + t);
        }
    }

    public ReportEntity(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }


}
