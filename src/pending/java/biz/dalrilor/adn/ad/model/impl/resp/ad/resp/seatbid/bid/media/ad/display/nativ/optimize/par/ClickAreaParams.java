/*
 * Describes the optimised click area of a native ad. Width, height and the horizontal and vertical
 * spacing are kept as strings, while the random number, duration, required time and reference are
 * ints. Values come back exactly as stored; nothing here converts the string sizes or checks
 * ranges.
 */
package biz.dalrilor.adn.ad.model.impl.resp.ad.resp.seatbid.bid.media.ad.display.nativ.optimize.par;

import biz.dalrilor.adn.ad.model.impl.resp.ASNPJsonResponseModel;

import reader.DataReader;

import xyz.calretra.common.v2.model.annotation.JsonParseNode;

/**
 * @desc 广告优化的点击区域
 */
public class ClickAreaParams extends ASNPJsonResponseModel {
    public ClickAreaParams(DataReader dataReader) {
        super(dataReader);
    }
    /** 点击区域的宽度 */
    @JsonParseNode(key = "width")
    private String width;
    /** 点击区域的高度 */
    @JsonParseNode(key = "height")
    private String height;
    /** 点击区域的水平间距 */
    @JsonParseNode(key = "horizontalSpace")
    private String horizontalSpace;
    /** 点击区域的垂直间距 */
    @JsonParseNode(key = "verticalSpace")
    private String verticalSpace;
    /** 点击区域的随机数 */
    @JsonParseNode(key = "randomNum")
    private int randomNum;
    /** 点击区域的持续时间 */
    @JsonParseNode(key = "durationTime")
    private int durationTime;
    /** 点击区域的所需时间 */
    @JsonParseNode(key = "needTime")
    private int needTime;
    /** 点击区域的参照 */
    @JsonParseNode(key = "reference")
    private int reference;

    public int getDurationTime() {
        return durationTime;
    }

    /**
     * Sizes are strings, so a caller that needs numbers must parse them itself, and a size that
     * was never assigned is null.
     */
    public String getHeight() {
        return height;
    }

    public String getHorizontalSpace() {
        return horizontalSpace;
    }

    public int getNeedTime() {
        return needTime;
    }

    /**
     * Unlike the sizes, the int fields read 0 when never assigned.
     */
    public int getRandomNum() {
        return randomNum;
    }

    public int getReference() {
        return reference;
    }

    public String getVerticalSpace() {
        return verticalSpace;
    }

    public String getWidth() {
        return width;
    }
}
