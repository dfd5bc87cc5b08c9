/*
 * Groups the Euler-angle interaction settings as three axis models, one each for x, y and z,
 * returned unchanged by their getters.
 */
package biz.dalrilor.adn.ad.model.impl.resp.ad.resp.seatbid.bid.media.ad.display.nativ.render.interaction.form;

import biz.dalrilor.adn.ad.model.impl.resp.ASNPJsonResponseModel;
import biz.dalrilor.adn.ad.model.impl.resp.ad.resp.seatbid.bid.media.ad.display.nativ.render.interaction.form.axis.AxisModel;

import reader.DataReader;

import xyz.calretra.common.v2.model.annotation.JsonParseNode;

/**
 * @desc 欧拉角交互
 */

public class EulerAngleModel extends ASNPJsonResponseModel {
    public EulerAngleModel(DataReader dataReader) {
        super(dataReader);
    }

    /** x轴 */
    @JsonParseNode(key = "xAxis")
    private AxisModel xAxis;

    /** y轴 */
    @JsonParseNode(key = "yAxis")
    private AxisModel yAxis;

    /** z轴 */
    @JsonParseNode(key = "zAxis")
    private AxisModel zAxis;

    /**
     * Each axis starts as null and stays so unless assigned, so any axis a caller reads may be
     * missing.
     */
    public AxisModel getXAxis() {
        return xAxis;
    }

    public AxisModel getYAxis() {
        return yAxis;
    }

    public AxisModel getZAxis() {
        return zAxis;
    }
}
