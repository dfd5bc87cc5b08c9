/*
 * One seat entry in the response: a seat name, the bids listed under the "bid" key and a seat
 * extension, all exposed through getters once built.
 */
package biz.dalrilor.adn.ad.model.impl.resp.ad.resp.seatbid;

import biz.dalrilor.adn.ad.model.impl.resp.ASNPJsonResponseModel;
import biz.dalrilor.adn.ad.model.impl.resp.ad.resp.seatbid.bid.BidModel;
import biz.dalrilor.adn.ad.model.impl.resp.ad.resp.seatbid.ext.SeatExtModel;

import java.util.List;

import json.JsonObjectData;

import xyz.calretra.common.v2.model.annotation.JsonParseNode;

public class SeatBidModel extends ASNPJsonResponseModel {
    @JsonParseNode(key = "seat")
    private String seat;
    /**
     * Holds every bid the seat returned. The getter hands back this same list, so a caller that
     * changes it changes the model.
     */
    @JsonParseNode(key = "bid")
    private List<BidModel> bids;
    @JsonParseNode(key = "ext")
    private SeatExtModel seatExt;

    public SeatBidModel(JsonObjectData jsonobject) {
        super(jsonobject);
    }

    public List<BidModel> getBids() {
        return bids;
    }

    public SeatExtModel getSeatExt() {
        return seatExt;
    }

    public String getSeat() {
        return seat;
    }
}
