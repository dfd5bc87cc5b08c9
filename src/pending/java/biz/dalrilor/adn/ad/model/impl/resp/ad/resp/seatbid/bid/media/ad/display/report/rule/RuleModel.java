/*
 * Holds one entry of a ReportModel rule list: an integer type, a delay, a random delay, an
 * exposure time and a random number. Each is read from the JSON key shown on its field, and the
 * getters return it unchanged.
 */
package biz.dalrilor.adn.ad.model.impl.resp.ad.resp.seatbid.bid.media.ad.display.report.rule;

import biz.dalrilor.adn.ad.model.impl.resp.ASNPJsonResponseModel;

import json.JsonData;

import xyz.calretra.common.v2.model.annotation.JsonParseNode;

public class RuleModel extends ASNPJsonResponseModel {

    @JsonParseNode(key = "type")
    private int type;

    /**
     * Unlike the other rule values, repDelay is kept as a string, so getRepDelay returns the text
     * as it was read.
     */
    @JsonParseNode(key = "repDelay")
    private String repDelay;

    @JsonParseNode(key = "repRandomDelay")
    private int repRandomDelay;

    @JsonParseNode(key = "calExposureTime")
    private int calExposureTime;

    @JsonParseNode(key = "calRandomNum")
    private int calRandomNum;

    public RuleModel(JsonData jsonObject) {
        super(jsonObject);
    }

    public int getCalExposureTime() {
        return calExposureTime;
    }

    public int getCalRandomNum() {
        return calRandomNum;
    }

    public String getRepDelay() {
        return repDelay;
    }

    public int getRepRandomDelay() {
        return repRandomDelay;
    }

    public int getType() {
        return type;
    }
}
