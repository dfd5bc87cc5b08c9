/*
 * Describes the shake interaction through five status parameters: start amplitude, end amplitude,
 * trigger count, axis and angle. InteractionModel reads the angle to decide whether a "shake" bind
 * event is reported as "mixed". Adding or removing that value therefore changes what the parent
 * resolves.
 */
package biz.dalrilor.adn.ad.model.impl.resp.ad.resp.seatbid.bid.media.ad.display.nativ.render.interaction.form;

import biz.dalrilor.adn.ad.model.impl.resp.ASNPJsonResponseModel;
import biz.dalrilor.adn.ad.model.impl.resp.ad.resp.seatbid.bid.media.ad.display.nativ.render.interaction.form.par.StatusParamModel;

import reader.DataReader;

import xyz.calretra.common.v2.model.annotation.JsonParseNode;

/**
 * @desc 摇一摇交互
 */

public class ShakeModel extends ASNPJsonResponseModel {
    public ShakeModel(DataReader dataReader) {
        super(dataReader);
    }

    /** 初始幅度 */
    @JsonParseNode(key = "startAmplitude")
    private StatusParamModel startAmplitude;

    /** 结束幅度 */
    @JsonParseNode(key = "endAmplitude")
    private StatusParamModel endAmplitude;

    /** 触发次数 */
    @JsonParseNode(key = "count")
    private StatusParamModel count;

    /** 轴向 */
    @JsonParseNode(key = "axial")
    private StatusParamModel axial;

    /** 角度 */
    @JsonParseNode(key = "angle")
    private StatusParamModel angle;

    public StatusParamModel getAxial() {
        return axial;
    }

    public StatusParamModel getCount() {
        return count;
    }

    public StatusParamModel getEndAmplitude() {
        return endAmplitude;
    }

    /**
     * Null when never assigned, which keeps a "shake" bind event as plain "shake" in the parent
     * model.
     */
    public StatusParamModel getAngle() {
        return angle;
    }

    public StatusParamModel getStartAmplitude() {
        return startAmplitude;
    }
}
