/*
 * Holds the outcome of one authentication attempt for an operator code ("CM", "CT" or "CU"); each
 * setter overwrites its own subset of the public fields and leaves the rest as they were. Some
 * setters also return whether the call counts as a success for that operator. isResultValid checks
 * the code against a fixed list per operator. toJson turns the current fields into a JsonData
 * report, with an index supplied by the caller.
 */
package cn.jiguang.verifysdk.auth;

import android.text.TextUtils;

import json.JsonData;
import json.JsonDataException;

public class AuthResponse {
    public String authOperator;
    public String authType;
    public AuthConfig.ChannelInfo config;
    public String gwAuth;
    public String mobile;
    public String operator;
    /**
     * Starts at -1, which matches none of the codes tested by isResultValid or the setters, so a
     * response that was never filled counts as neither valid nor successful.
     */
    public int resultCode = -1;
    public String resultMsg;
    public String supplier;
    public String token;
    public String traceId;
    /**
     * Only toString reads this field, and nothing in this class assigns it.
     */
    public long birth;

    /**
     * Sets only the operator code; every other field keeps its default until a setter runs.
     */
    public AuthResponse(String str) {
        this.authOperator = str;
    }

    public String describe() {
        return "[" + this.authOperator + ",（" + this.resultCode + ")" + this.resultMsg + "]";
    }

    /**
     * An empty or unrecognised operator gives false; 2006 is accepted for all three operators. For
     * example, "CT" with code 1 gives true, but "CT" with 103101 gives false.
     */
    public boolean isResultValid() {
        if (TextUtils.isEmpty(this.authOperator)) {
            return false;
        }
        String str = this.authOperator;
        // str cannot be null here because the isEmpty check above already returned for null.
        switch (str) {
            case "CM": {
                int i = this.resultCode;
                return i == 103119 || i == 103101 || i == 2006;
            }
            case "CT": {
                int i = this.resultCode;
                return i == 1 || i == 2006;
            }
            case "CU": {
                int i = this.resultCode;
                return i == -20005 || i == 2006;
            }
            default:
                return false;
        }
    }

    /**
     * Writes the same fields as setUnifiedResult, so mobile, operator and authType keep whatever
     * earlier values they had.
     */
    public void setResult(String str, int i, String str2, String str3, String str4) {
        this.authOperator = str;
        this.resultCode = i;
        this.resultMsg = str2;
        this.token = str3;
        this.traceId = str4;
    }

    public void setResultWithMobile(String str, int i, String str2, String str3, String str4, String str5) {
        this.authOperator = str;
        this.resultCode = i;
        this.resultMsg = str2;
        this.token = str3;
        this.mobile = str4;
        this.traceId = str5;
    }

    @Override
    public String toString() {
        return "AuthResponse{authOperator='" + this.authOperator + "', resultCode=" + this.resultCode + ", resultMsg='" + this.resultMsg + "', token='" + this.token + "', operator='" + this.operator + "', traceId='" + this.traceId + "', authType='" + this.authType + "', mobile='" + this.mobile + "', gwAuth='" + this.gwAuth + "', birth=" + this.birth + '}';
    }

    public void setUnifiedResult(String str, int i, String str2, String str3, String str4) {
        this.authOperator = str;
        this.resultCode = i;
        this.resultMsg = str2;
        this.token = str3;
        this.traceId = str4;
    }

    public void setUnifiedResultWithMobile(String str, int i, String str2, String str3, String str4, String str5) {
        this.authOperator = str;
        this.resultCode = i;
        this.resultMsg = str2;
        this.token = str3;
        this.mobile = str4;
        this.traceId = str5;
    }

    /**
     * The operator field receives the same value as authOperator.
     */
    public void setOperatorResult(String str, int i, String str2, String str3) {
        this.authOperator = str;
        this.operator = str;
        this.resultCode = i;
        this.resultMsg = str2;
        this.authType = str3;
    }

    /**
     * Success needs code 0, a non-empty token and str5 equal to "CT"; the fallback assignment does
     * not count. For example, ("CT", 0, msg, "tk", m, "", g) sets operator to "CT" but returns
     * false.
     */
    public boolean setCtAuthResultFull(String str, int i, String str2, String str3, String str4, String str5, String str6) {
        this.authOperator = str;
        this.resultCode = i;
        this.resultMsg = str2;
        this.token = str3;
        this.mobile = str4;
        this.operator = str5;
        this.gwAuth = str6;
        if (TextUtils.isEmpty(str5)) {
            this.operator = str;
        }
        return i == 0 && "CT".equals(str5) && !TextUtils.isEmpty(str3);
    }

    /**
     * Success only on code 103000; token and traceId are not changed.
     */
    public boolean setCmAuthResult(int i, String str, String str2) {
        this.authOperator = "CM";
        this.resultCode = i;
        this.resultMsg = str;
        this.mobile = str2;
        return i == 103000;
    }

    public void setCmResult(int i, String str, String str2, String str3, String str4) {
        this.authOperator = "CM";
        this.resultCode = i;
        this.token = str;
        this.operator = str2;
        this.resultMsg = str3;
        this.authType = str4;
    }

    public void setCmResultFull(int i, String str, String str2, String str3, String str4, String str5) {
        this.authOperator = "CM";
        this.resultCode = i;
        this.token = str;
        this.operator = str2;
        this.resultMsg = str3;
        this.traceId = str4;
        this.authType = str5;
    }

    /**
     * The success test matches setCtAuthResultFull, but the reported operator comes from str3 and
     * authOperator is fixed to "CT".
     */
    public boolean setCtAuthResult(int i, String str, String str2, String str3) {
        this.authOperator = "CT";
        this.resultCode = i;
        this.resultMsg = str2;
        this.operator = str3;
        this.token = str;
        return i == 0 && "CT".equals(str3) && !TextUtils.isEmpty(str);
    }

    /**
     * The existing authOperator is kept, and the other result fields are replaced.
     */
    public void updateResult(String str, int i, String str2, String str3, String str4) {
        this.authOperator = this.authOperator;
        this.resultCode = i;
        this.resultMsg = str2;
        this.token = str3;
        this.traceId = str4;
    }

    /**
     * The index argument is copied into the "index" key unchanged.
     */
    public JsonData toJson(int i) {
        JsonData jsonData = new JsonData();
        try {
            AuthConfig.ChannelInfo channelInfo = this.config;
            // appId is written only when a channel config has been attached.
            if (channelInfo != null) {
                jsonData.put("appId", channelInfo.appId);
            }
            jsonData.put("supplier", this.supplier);
            jsonData.put("index", i);
            jsonData.put("authOperator", this.authOperator);
            jsonData.put("resultCode", this.resultCode);
            jsonData.put("resultMsg", this.resultMsg);
            jsonData.put("operator", this.operator);
            // For "CM" with any code other than 103000, traceId is put even when it is empty; for
            // other cases it is added only when non-empty, further down.
            if ("CM".equals(this.authOperator)) {
                jsonData.put("authType", this.authType);
                if (this.resultCode != 103000) {
                    jsonData.put("traceId", this.traceId);
                }
            }
            if (!TextUtils.isEmpty(this.traceId)) {
                jsonData.put("traceId", this.traceId);
            }
            // digits of the masked mobile, shifted left by two
            jsonData.put("tp", TextUtils.isEmpty(this.mobile) ? 0 : Integer.parseInt(this.mobile.replaceAll("[\\*\\s\\+]", "").trim()) << 2);
        } catch (JsonDataException e) {
            // The exception is printed and the partly filled JsonData is still returned.
            e.printStackTrace();
        }
        return jsonData;
    }
}
