/*
 * Model of an image asset holding its URL and its size, with height and width bound to the short
 * JSON keys h and w.
 */
package biz.dalrilor.adn.ad.model.impl.resp.ad.resp.seatbid.bid.media.ad.display.nativ.asset.type;

import biz.dalrilor.adn.ad.model.impl.resp.ASNPJsonResponseModel;

import json.JsonSource;

import xyz.calretra.common.v2.model.annotation.JsonParseNode;

public class ImageModel extends ASNPJsonResponseModel {

    /**
     * 图片高度
     */
    @JsonParseNode(key = "h")
    private String height;

    /**
     * 图片宽度
     */
    @JsonParseNode(key = "w")
    private String width;

    /**
     * 图片URL
     */
    @JsonParseNode(key = "url")
    private String url;

    public ImageModel(JsonSource jsonObject) {
        super(jsonObject);
    }

    /**
     * Height and width are kept as strings, so any numeric use needs parsing by the caller.
     */
    public String getHeight() {
        return height;
    }

    public String getWidth() {
        return width;
    }

    public String getUrl() {
        return url;
    }
}
