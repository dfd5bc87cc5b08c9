/*
 * Extension block of the ad response. It holds a config-update flag and an update time, read from
 * the "updateCfg" and "updateTime" keys and exposed only through getters.
 */
package biz.dalrilor.adn.ad.model.impl.resp.ad.resp.ext;

import biz.dalrilor.adn.ad.model.impl.resp.ASNPJsonResponseModel;

import json.JsonObjectData;

import xyz.calretra.common.v2.model.annotation.JsonParseNode;

public class ResponseExtModel extends ASNPJsonResponseModel {
    @JsonParseNode(key = "updateCfg")
    private boolean updateCfg;
    @JsonParseNode(key = "updateTime")
    private long updateTime;

    public ResponseExtModel(JsonObjectData jsonobject) {
        super(jsonobject);
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public boolean isUpdateCfg() {
        return updateCfg;
    }
}
