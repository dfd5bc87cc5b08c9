/*
 * Holds the click targets of a native ad's link node: a web page address, an app-store address, a
 * download address, a fallback address and an interaction type. Each field is tagged with the JSON
 * key it maps to and is exposed through a plain getter.
 */
package biz.dalrilor.adn.ad.model.impl.resp.ad.resp.seatbid.bid.media.ad.display.nativ.link;

import biz.dalrilor.adn.ad.model.impl.resp.ASNPJsonResponseModel;

import reader.DataReader;

import xyz.calretra.common.v2.model.annotation.JsonParseNode;

/**
 * @desc url，包含点击逻辑和URL
 */
public class LinkModel extends ASNPJsonResponseModel {
    /**
     * The reader is passed straight to the base class, and no field is set here.
     */
    public LinkModel(DataReader dataReader) {
        super(dataReader);
    }

    /** 广告点击跳转网页地址 */
    @JsonParseNode(key = "url")
    private String url;

    /** 广告点击跳转应用商店地址 */
    @JsonParseNode(key = "urlmk")
    private String marketUrl;

    /** 广告点击的下载地址 */
    @JsonParseNode(key = "urldw")
    private String downloadUrl;

    /** 备用跳转地址 */
    @JsonParseNode(key = "urlfb")
    private String fallbackUrl;

    /** 交互类型 */
    @JsonParseNode(key = "interact_type")
    private int interactType;

    public String getUrl() {
        return url;
    }

    public String getMarketUrl() {
        return marketUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getFallbackUrl() {
        return fallbackUrl;
    }

    public int getInteractType() {
        return interactType;
    }
}
