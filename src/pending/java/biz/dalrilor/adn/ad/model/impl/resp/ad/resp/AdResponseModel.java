/*
 * Top level of a parsed ad response: a response id, a bid id, a list of seat bids and an extension
 * object, each mapped from its JSON key. Data nests downward from here through seat bids to bids,
 * then their media, the ad and its display, with each level its own response model. Only getters
 * are exposed, so nothing in this class changes a parsed response.
 */
package biz.dalrilor.adn.ad.model.impl.resp.ad.resp;

import biz.dalrilor.adn.ad.model.impl.resp.ASNPJsonResponseModel;
import biz.dalrilor.adn.ad.model.impl.resp.ad.resp.ext.ResponseExtModel;
import biz.dalrilor.adn.ad.model.impl.resp.ad.resp.seatbid.SeatBidModel;

import java.util.List;

import json.JsonObjectData;

import xyz.calretra.common.v2.model.annotation.JsonParseNode;

public final class AdResponseModel extends ASNPJsonResponseModel {
    @JsonParseNode(key = "id")
    private String responseId;
    @JsonParseNode(key = "bidid")
    private String bidId;
    @JsonParseNode(key = "seatbid")
    private List<SeatBidModel> seatBids;
    @JsonParseNode(key = "ext")
    private ResponseExtModel responseExt;

    public AdResponseModel(JsonObjectData jsonObject) {
        super(jsonObject);
    }

    public String getBidId() {
        return bidId;
    }

    public ResponseExtModel getResponseExt() {
        return responseExt;
    }

    public String getResponseId() {
        return responseId;
    }

    public List<SeatBidModel> getSeatBids() {
        return seatBids;
    }
}
