/*
 * Holds one layout measurement as three raw strings, size, reference and layout, each read from
 * the JSON key of the same name. LayoutModel uses it for width, height, margins and centers, and
 * its isHeightAuto reads only size.
 */
package biz.dalrilor.adn.ad.model.impl.resp.ad.resp.seatbid.bid.media.ad.display.nativ.render.layout.par;

import biz.dalrilor.adn.ad.model.impl.resp.ASNPJsonResponseModel;

import json.JsonData;

import xyz.calretra.common.v2.model.annotation.JsonParseNode;

public class LayoutParamModel extends ASNPJsonResponseModel {
    @JsonParseNode(key = "size")
    private String size;

    @JsonParseNode(key = "reference")
    private String reference;

    @JsonParseNode(key = "layout")
    private String layout;

    public LayoutParamModel(JsonData jsonObject) {
        super(jsonObject);
    }

    public String getLayout() {
        return layout;
    }

    public String getReference() {
        return reference;
    }

    public String getSize() {
        return size;
    }
}
