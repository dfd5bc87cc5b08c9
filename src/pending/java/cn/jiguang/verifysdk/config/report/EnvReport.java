/*
 * Builds the "verify_env" report, whose only field "env" is a bitmask. Bits 1, 2 and 4 are set or
 * cleared one at a time, and addEnvCode ORs in one of bits 8 to 128 per environment type.
 * Reporting is allowed unless a cached config has a reportConfig whose networkReport is not 1.
 */
package cn.jiguang.verifysdk.config.report;

import android.content.Context;

import cn.jiguang.verifysdk.auth.ConfigManager;
import cn.jiguang.verifysdk.util.Logger;

import json.JsonFormatException;
import json.JsonObj;

public class EnvReport  extends ReportEntity {

    /**
     * 上报类型
     */
    @Override
    public String getReportType() {
        return "verify_env";
    }

    /**
     * 上报的json
     */
    @Override
    public JsonObj buildReport() {
        JsonObj json = new JsonObj();
        try {
            json.put("env", envCode);
            Logger.info("EnvReport", "env code = " + envCode);
        } catch (JsonFormatException e) {
            e.printStackTrace();
        }
        return json;
    }

    private int envCode;

    public int getEnvCode() {
        return envCode;
    }

    /**
     * Maps types 2 to 5 onto bits 8, 16, 32 and 64, and any other value onto 128. Bits only
     * accumulate: adding types 2 and 5 gives 8|64 = 72.
     */
    public void addEnvCode(int envType){
        // 将环境类型映射为对应的标志位
        int bitFlag;
        switch (envType) {
            case 2:
                bitFlag = 8;
                break;
            case 3:
                bitFlag = 16;
                break;
            case 4:
                bitFlag = 32;
                break;
            case 5:
                bitFlag = 64;
                break;
            default:
                bitFlag = 128;
                break;
        }
        envCode |= bitFlag;
    }

    public void setBitFlag2(boolean b) {
        envCode = b ? (envCode | 2) : (envCode & ~2);
    }

    public void setBitFlag4(boolean b) {
        envCode = b ? (envCode | 4) : (envCode & ~4);
    }

    public void setBitFlag1(boolean b) {
        envCode = b ? (envCode | 1) : (envCode & ~1);
    }

    /**
     * 配置是否允许该类型上报
     */
    @Override
    public boolean isReportEnabled(Context context) {
        // With no cached config or no reportConfig the report is sent; getConfig is only read
        // after hasConfigCache has returned true.
        boolean disabled = ConfigManager.getInstance().hasConfigCache()
                && ConfigManager.getInstance().getConfig().reportConfig != null
                && ConfigManager.getInstance().getConfig().reportConfig.networkReport != 1;
        return !disabled;
    }


    public EnvReport(long timestamp) {
        super(timestamp);
    }

}
