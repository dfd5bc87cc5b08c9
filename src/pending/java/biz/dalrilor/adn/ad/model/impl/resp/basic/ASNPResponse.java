/*
 * Wraps the common response shape, a code and a data string, and uses isSuccess to decide whether
 * the response is usable.
 */
package biz.dalrilor.adn.ad.model.impl.resp.basic;

import android.text.TextUtils;

import biz.dalrilor.adn.ad.model.impl.resp.ASNPJsonResponseModel;

import json.JsonData;

import xyz.calretra.common.v2.model.annotation.JsonParseNode;

/**
 * <p>ASNP全局接口返回结果对象</p >
 **/
public class ASNPResponse extends ASNPJsonResponseModel {

    @JsonParseNode(key = "code")
    private String code;

    @JsonParseNode(key = "data")
    private String data;

    public ASNPResponse(JsonData jsonObject) {
        super(jsonObject);
    }

    /**
     * <p>获取 response data</p>
     *
     * @return {@link String}<p>
     */
    public String getData() {
        return data;
    }

    /**
     * Needs three things: no parse error, code exactly "200" with no trimming (so " 200" fails),
     * and non-empty data. A response with code "200" but empty data also fails.
     */
    public boolean isSuccess() {
        return !hasParseException() && "200".equals(code) && !TextUtils.isEmpty(data);
    }
}
