/*
 * Holds two strings for a seat, uid and name, read from the JSON keys of the same names and
 * returned unchanged by the getters.
 */
package biz.dalrilor.adn.ad.model.impl.resp.ad.resp.seatbid.ext;

import biz.dalrilor.adn.ad.model.impl.resp.ASNPJsonResponseModel;

import json.JsonData;

import xyz.calretra.common.v2.model.annotation.JsonParseNode;

public class SeatExtModel extends ASNPJsonResponseModel {

    @JsonParseNode(key = "uid")
    private String uid;

    @JsonParseNode(key = "name")
    private String name;

    public SeatExtModel(JsonData jsonObject) {
        super(jsonObject);
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }
}
