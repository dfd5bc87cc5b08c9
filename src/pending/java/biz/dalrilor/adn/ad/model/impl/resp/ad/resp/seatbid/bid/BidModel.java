/*
 * One bid from a seat: its price, win and loss URLs, an expiry, the media to show and an
 * extension. The extension object is always present after construction, so the five forwarding
 * setters can stamp request, seat, bid and DSP details onto it after parsing. The getters return
 * the parsed values as they stand.
 */
package biz.dalrilor.adn.ad.model.impl.resp.ad.resp.seatbid.bid;

import biz.dalrilor.adn.ad.model.impl.resp.ASNPJsonResponseModel;
import biz.dalrilor.adn.ad.model.impl.resp.ad.resp.seatbid.bid.ext.BidExtModel;
import biz.dalrilor.adn.ad.model.impl.resp.ad.resp.seatbid.bid.media.MediaModel;

import json.JsonObjectData;

import xyz.calretra.common.v2.model.annotation.JsonParseNode;

public class BidModel extends ASNPJsonResponseModel {
    @JsonParseNode(key = "price")
    private double price;
    @JsonParseNode(key = "burl")
    private String burl;
    @JsonParseNode(key = "lurl")
    private String lurl;
    @JsonParseNode(key = "exp")
    private long expiry;
    @JsonParseNode(key = "media")
    private MediaModel media;
    @JsonParseNode(key = "ext")
    private BidExtModel bidExt;

    public BidModel(JsonObjectData jsonobject) {
        super(jsonobject);
        // The empty extension is created only when the field is still null after super, so an
        // extension already in place is kept. A field initializer on this field would run after
        // super and reset it, so its declaration must stay without one.
        if (bidExt == null){
            bidExt = new BidExtModel();
        }

    }

    public long getExpiry() {
        return expiry;
    }

    public BidExtModel getBidExt() {
        return bidExt;
    }

    public String getLurl() {
        return lurl;
    }

    public MediaModel getMedia() {
        return media;
    }

    public double getPrice() {
        return price;
    }

    public String getBurl() {
        return burl;
    }

    public void setBidId(String bidId) {
        if (bidExt != null) {
            bidExt.setBidId(bidId);
        }
    }

    public void setDspId(String dspId) {
        if (bidExt != null) {
            bidExt.setDspId(dspId);
        }
    }

    public void setDspName(String dspName) {
        if (bidExt != null) {
            bidExt.setDspName(dspName);
        }
    }

    public void setReqId(String reqId) {
        if (bidExt != null) {
            bidExt.setReqId(reqId);
        }
    }

    public void setSeat(String seat) {
        if (bidExt != null) {
            bidExt.setSeat(seat);
        }
    }
}
