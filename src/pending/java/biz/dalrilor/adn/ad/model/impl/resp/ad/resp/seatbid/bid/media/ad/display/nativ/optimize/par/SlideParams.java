/*
 * Holds the optimised slide effect of a native ad: a random number, a movement distance and a
 * required time, all ints returned unchanged by their getters.
 */
package biz.dalrilor.adn.ad.model.impl.resp.ad.resp.seatbid.bid.media.ad.display.nativ.optimize.par;

import biz.dalrilor.adn.ad.model.impl.resp.ASNPJsonResponseModel;

import reader.DataReader;

import xyz.calretra.common.v2.model.annotation.JsonParseNode;

/**
 * @desc 广告优化的滑动效果
 */
public class SlideParams extends ASNPJsonResponseModel {
    public SlideParams(DataReader dataReader) {
        super(dataReader);
    }

    /** 广告优化的滑动随机数 */
    @JsonParseNode(key = "randomNum")
    private int randomNum;
    /** 广告优化滑动的移动距离 */
    @JsonParseNode(key = "distance")
    private int distance;
    /** 滑动所需时间 */
    @JsonParseNode(key = "needTime")
    private int needTime;

    /**
     * Each value reads 0 when never assigned, since the fields are primitives.
     */
    public int getDistance() {
        return distance;
    }

    public int getNeedTime() {
        return needTime;
    }

    public int getRandomNum() {
        return randomNum;
    }
}
