/*
 * Reports the pair of custom and dynamic SDK type values as {"sdk":{"verfy":[custom,dynamic]}}
 * under "sdk_type". It is sent only when the pair differs from the key last saved in
 * PreferenceStore. buildReportJson is overridden so no "time" field is added, and doReport saves
 * the new key after sending.
 */
package cn.jiguang.verifysdk.config.report;

import android.content.Context;
import android.text.TextUtils;

import cn.jiguang.verifysdk.auth.PreferenceStore;
import cn.jiguang.verifysdk.util.Logger;

import json.JsonArr;
import json.JsonFormatException;
import json.JsonObj;

public class SdkTypeReport extends ReportEntity {

    private int customType;

    private int dynamicType;

    /**
     * Key compared with the stored value, e.g. custom 1 and dynamic 0 give "1_0".
     */
    private String typeKey(){
        return customType + "_" + dynamicType;
    }

    /**
     * 上报类型
     */
    @Override
    public String getReportType() {
        return "sdk_type";
    }

    /**
     * 上报的json
     */
    @Override
    public JsonObj buildReport() {
        JsonObj json = new JsonObj();
        try {
            JsonArr array = new JsonArr();
            array.put(customType);
            array.put(dynamicType);
            JsonObj sdkTypeObj = new JsonObj();
            sdkTypeObj.put("verfy", array);
            json.put("sdk", sdkTypeObj);
        } catch (JsonFormatException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 上报的json
     */
    @Override
    public JsonObj buildReportJson() {
        return buildReport();
    }

    /**
     * 配置是否允许该类型上报
     */
    @Override
    public boolean isReportEnabled(Context context) {
        String type = PreferenceStore.getInstance().getSdkType(context);
        // Skips only when nothing is stored and both values are 0; with "1_0" stored, a new 0,0
        // pair gives "0_0", which differs and is reported.
        if(TextUtils.isEmpty(type) &&  customType == 0 && dynamicType == 0){
            Logger.debug("SdkTypeReport", "Both custom and dynamic are 0 and do not need to be reported");
            return false;
        }
        boolean noChange = typeKey().equals(type);
        if(noChange){
            Logger.debug("SdkTypeReport", "Sdk Type no change");
        }
        return !noChange;
    }

    @Override
    public void doReport(Context context) {
        super.doReport(context);
        // super.doReport catches its own errors, so the key is saved whether or not sending
        // worked, and the next check then sees no change.
        PreferenceStore.getInstance().saveSdkType(context, typeKey());
    }

    public SdkTypeReport(long timestamp, int custom, int dynamic) {
        super(timestamp);
        this.customType = custom;
        this.dynamicType = dynamic;
    }
}
