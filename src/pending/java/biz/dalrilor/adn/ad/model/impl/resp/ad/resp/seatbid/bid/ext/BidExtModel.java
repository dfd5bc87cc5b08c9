/*
 * Bid extension carrying a DSP id and name, a bid id, a request id and a seat. It is either built
 * from a bid's "ext" JSON object or built empty through the no-arg constructor, which the owning
 * bid then fills with the setters. Only the DSP id and request id have getters.
 */
package biz.dalrilor.adn.ad.model.impl.resp.ad.resp.seatbid.bid.ext;

import biz.dalrilor.adn.ad.model.impl.resp.ASNPJsonResponseModel;

import json.JsonObjectData;

import xyz.calretra.common.v2.model.annotation.JsonParseNode;

public class BidExtModel extends ASNPJsonResponseModel {
    @JsonParseNode(key = "dspId")
    private String dspId;
    @JsonParseNode(key = "dspName")
    private String dspName;
    @JsonParseNode(key = "bidid")
    private String bidId;
    @JsonParseNode(key = "reqId")
    private String reqId;
    @JsonParseNode(key = "seat")
    private String seat;

    public BidExtModel() {
        super(null);
    }

    public void setBidId(String bidId) {
        this.bidId = bidId;
    }

    public void setDspId(String dspId) {
        this.dspId = dspId;
    }

    public void setDspName(String dspName) {
        this.dspName = dspName;
    }

    public void setReqId(String reqId) {
        this.reqId = reqId;
    }

    public void setSeat(String seat) {
        this.seat = seat;
    }

    public BidExtModel(JsonObjectData jsonObject) {
        super(jsonObject);
    }

    public String getDspId() {
        return dspId;
    }

    public String getReqId() {
        return reqId;
    }
}
