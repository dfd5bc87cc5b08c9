/*
 * Model of a video asset holding the adm and curl strings, an int videoDuration, a URL, and height
 * and width bound to the JSON keys h and w. Every field is bound through @JsonParseNode and
 * returned by its getter with no conversion.
 */
package biz.dalrilor.adn.ad.model.impl.resp.ad.resp.seatbid.bid.media.ad.display.nativ.asset.type;

import biz.dalrilor.adn.ad.model.impl.resp.ASNPJsonResponseModel;

import json.JsonSource;

import xyz.calretra.common.v2.model.annotation.JsonParseNode;

public class VideoModel extends ASNPJsonResponseModel {

    /**
     * 视频广告素材
     */
    @JsonParseNode(key = "adm")
    private String adm;

    @JsonParseNode(key = "curl")
    private String curl;

    /**
     * 视频时长
     */
    @JsonParseNode(key = "videoDuration")
    private int videoDuration;

    /**
     * URL
     */
    @JsonParseNode(key = "url")
    private String url;

    /**
     * 高度
     */
    @JsonParseNode(key = "h")
    private String height;

    /**
     * 宽度
     */
    @JsonParseNode(key = "w")
    private String width;

    public VideoModel(JsonSource jsonObject) {
        super(jsonObject);
    }

    public String getAdm() {
        return adm;
    }

    public String getCurl() {
        return curl;
    }

    /**
     * No unit is applied here; the int is returned as stored and is 0, the Java default, if never
     * assigned.
     */
    public int getVideoDuration() {
        return videoDuration;
    }

    public String getUrl() {
        return url;
    }

    public String getHeight() {
        return height;
    }

    public String getWidth() {
        return width;
    }
}
