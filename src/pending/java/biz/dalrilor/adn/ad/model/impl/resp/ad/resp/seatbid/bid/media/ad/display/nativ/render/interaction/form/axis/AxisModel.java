/*
 * Holds two StatusParamModel values, angle and direction, read from the JSON keys of the same
 * names in the object that the constructor passes to the base class. StatusTitleModel uses the
 * same StatusParamModel type for its normal and download entries.
 */
package biz.dalrilor.adn.ad.model.impl.resp.ad.resp.seatbid.bid.media.ad.display.nativ.render.interaction.form.axis;

import biz.dalrilor.adn.ad.model.impl.resp.ASNPJsonResponseModel;
import biz.dalrilor.adn.ad.model.impl.resp.ad.resp.seatbid.bid.media.ad.display.nativ.render.interaction.form.par.StatusParamModel;

import json.JsonData;

import xyz.calretra.common.v2.model.annotation.JsonParseNode;

public class AxisModel extends ASNPJsonResponseModel {
    @JsonParseNode(key = "angle")
    private StatusParamModel angle;

    @JsonParseNode(key = "direction")
    private StatusParamModel direction;

    public AxisModel(JsonData jsonObject) {
        super(jsonObject);
    }

    public StatusParamModel getAngle() {
        return angle;
    }

    public StatusParamModel getDirection() {
        return direction;
    }

}
