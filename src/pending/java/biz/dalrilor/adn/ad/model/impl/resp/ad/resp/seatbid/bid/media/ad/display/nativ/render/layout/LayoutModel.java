/*
 * Describes where an element is placed, using JSON data. Width, height, the four margins and the
 * two center values each come as a LayoutParamModel, while maxHeight and minHeight stay plain
 * strings. The getters return these values as stored. isHeightAuto is the only derived check, and
 * it reads the size text of the height entry.
 */
package biz.dalrilor.adn.ad.model.impl.resp.ad.resp.seatbid.bid.media.ad.display.nativ.render.layout;

import android.text.TextUtils;

import biz.dalrilor.adn.ad.model.impl.resp.ASNPJsonResponseModel;
import biz.dalrilor.adn.ad.model.impl.resp.ad.resp.seatbid.bid.media.ad.display.nativ.render.layout.par.LayoutParamModel;

import json.JsonData;

import xyz.calretra.common.v2.model.annotation.JsonParseNode;

public class LayoutModel extends ASNPJsonResponseModel {
    @JsonParseNode(key = "width")
    private LayoutParamModel width;

    @JsonParseNode(key = "height")
    private LayoutParamModel height;

    @JsonParseNode(key = "marginTop")
    private LayoutParamModel marginTop;

    @JsonParseNode(key = "marginRight")
    private LayoutParamModel marginRight;

    @JsonParseNode(key = "marginBottom")
    private LayoutParamModel marginBottom;

    @JsonParseNode(key = "marginLeft")
    private LayoutParamModel marginLeft;

    @JsonParseNode(key = "centerX")
    private LayoutParamModel centerX;

    @JsonParseNode(key = "centerY")
    private LayoutParamModel centerY;

    @JsonParseNode(key = "maxHeight")
    private String maxHeight;

    @JsonParseNode(key = "minHeight")
    private String minHeight;

    public LayoutModel(JsonData jsonObject) {
        super(jsonObject);
    }

    public LayoutParamModel getCenterX() {
        return centerX;
    }

    public LayoutParamModel getCenterY() {
        return centerY;
    }

    public LayoutParamModel getHeight() {
        return height;
    }

    public LayoutParamModel getMarginBottom() {
        return marginBottom;
    }

    public LayoutParamModel getMarginLeft() {
        return marginLeft;
    }

    public LayoutParamModel getMarginRight() {
        return marginRight;
    }

    public LayoutParamModel getMarginTop() {
        return marginTop;
    }

    public String getMaxHeight() {
        return maxHeight;
    }

    public String getMinHeight() {
        return minHeight;
    }

    public LayoutParamModel getWidth() {
        return width;
    }

    /**
     * Height counts as automatic when there is no height entry, when its size is null or empty, or
     * when the trimmed size is exactly 0 or 0%. For example, " 0% " trims to "0%" and gives true,
     * while "0px" or "00" give false.
     */
    public boolean isHeightAuto() {
        if (null == height || TextUtils.isEmpty(height.getSize())) {
            return true;
        }
        // Trimming happens only after the empty check. A size made only of spaces therefore
        // reaches the comparisons as an empty string and gives false.
        String heightSize = height.getSize().trim();
        return "0".equalsIgnoreCase(heightSize) || "0%".equalsIgnoreCase(heightSize);
    }
}
