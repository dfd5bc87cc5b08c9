/*
 * Holds reporting settings read from JSON: an integer exposure area and a list of RuleModel
 * entries. The list is read from the singular key rule, even though the field and its getter use
 * the plural name.
 */
package biz.dalrilor.adn.ad.model.impl.resp.ad.resp.seatbid.bid.media.ad.display.report;

import biz.dalrilor.adn.ad.model.impl.resp.ASNPJsonResponseModel;
import biz.dalrilor.adn.ad.model.impl.resp.ad.resp.seatbid.bid.media.ad.display.report.rule.RuleModel;

import java.util.List;

import json.JsonData;

import xyz.calretra.common.v2.model.annotation.JsonParseNode;

public class ReportModel extends ASNPJsonResponseModel {

    @JsonParseNode(key = "exposureArea")
    private int exposureArea;

    @JsonParseNode(key = "rule")
    private List<RuleModel> rules;

    public ReportModel(JsonData jsonObject) {
        super(jsonObject);
    }

    public int getExposureArea() {
        return exposureArea;
    }

    public List<RuleModel> getRules() {
        return rules;
    }
}
