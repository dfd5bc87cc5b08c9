/*
 * Describes the slide interaction as a direction and a distance, each a status parameter holding a
 * normal value and a cooling value. Callers pass a state name to choose which value they get, and
 * a missing parameter falls back to a fixed result.
 */
package biz.dalrilor.adn.ad.model.impl.resp.ad.resp.seatbid.bid.media.ad.display.nativ.render.interaction.form;

import biz.dalrilor.adn.ad.model.impl.resp.ASNPJsonResponseModel;
import biz.dalrilor.adn.ad.model.impl.resp.ad.resp.seatbid.bid.media.ad.display.nativ.render.interaction.form.par.StatusParamModel;

import reader.DataReader;

import xyz.calretra.common.v2.model.annotation.JsonParseNode;
import xyz.calretra.common.v2.tool.str.StringUtil;

/**
 * @desc 滑动交互
 */

public class SlideModel extends ASNPJsonResponseModel {
    public SlideModel(DataReader dataReader) {
        super(dataReader);
    }

    /** 滑动方向 */
    @JsonParseNode(key = "direction")
    private StatusParamModel direction;

    /** 滑动距离 */
    @JsonParseNode(key = "distance")
    private StatusParamModel distance;

    /**
     * State name that selects the cooling value, compared ignoring case.
     */
    private final String defaultType = "Cooling";

    /**
     * "cooling" or "COOLING" gives the cooling value, and any other type, null included, gives the
     * normal value. A missing direction gives "UP".
     */
    public String getDirection(String type) {
        if (direction != null) {
            if (defaultType.equalsIgnoreCase(type)) {
                return direction.getCoolingValue();
            } else {
                return direction.getNormalValue();
            }
        }
        return "UP";
    }

    /**
     * Picks the value the same way as getDirection, then parses it with StringUtil.parseInt; a
     * missing distance gives 0.
     */
    public int getDistance(String type) {
        if (distance != null) {
            if (defaultType.equalsIgnoreCase(type)) {
                return StringUtil.parseInt(distance.getCoolingValue());
            } else {
                return StringUtil.parseInt(distance.getNormalValue());
            }
        }
        return 0;
    }
}
