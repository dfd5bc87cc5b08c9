/*
 * Describes the ad inside a bid's media: its id, a type string and the display block that carries
 * native content, events, reporting and an extension. Values come from the "id", "adType" and
 * "display" keys and are exposed only through getters.
 */
package biz.dalrilor.adn.ad.model.impl.resp.ad.resp.seatbid.bid.media.ad;

import biz.dalrilor.adn.ad.model.impl.resp.ASNPJsonResponseModel;
import biz.dalrilor.adn.ad.model.impl.resp.ad.resp.seatbid.bid.media.ad.display.DisplayModel;

import json.JsonObjectData;

import xyz.calretra.common.v2.model.annotation.JsonParseNode;

public class AdModel extends ASNPJsonResponseModel {
    @JsonParseNode(key = "id")
    private String adId;
    @JsonParseNode(key = "adType")
    private String adType;
    @JsonParseNode(key = "display")
    private DisplayModel display;

    public AdModel(JsonObjectData jsonobject) {
        super(jsonobject);
    }

    public String getAdType() {
        return adType;
    }

    public DisplayModel getDisplay() {
        return display;
    }

    public String getAdId() {
        return adId;
    }
}
