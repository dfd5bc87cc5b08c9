/*
 * Media wrapper of a bid, holding just the ad object read from the "ad" key, with no logic beyond
 * the getter.
 */
package biz.dalrilor.adn.ad.model.impl.resp.ad.resp.seatbid.bid.media;

import biz.dalrilor.adn.ad.model.impl.resp.ASNPJsonResponseModel;
import biz.dalrilor.adn.ad.model.impl.resp.ad.resp.seatbid.bid.media.ad.AdModel;

import json.JsonObjectData;

import xyz.calretra.common.v2.model.annotation.JsonParseNode;

public class MediaModel extends ASNPJsonResponseModel {
    @JsonParseNode(key = "ad")
    private AdModel ad;
    public MediaModel(JsonObjectData jsonobject) {
        super(jsonobject);
    }

    public AdModel getAd() {
        return ad;
    }
}
