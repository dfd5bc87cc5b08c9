/*
 * Model of one event entry: an int type, an int method and a URL string, each bound to its JSON
 * key through @JsonParseNode and exposed through getters only.
 */
package biz.dalrilor.adn.ad.model.impl.resp.ad.resp.seatbid.bid.media.ad.display.event;

import biz.dalrilor.adn.ad.model.impl.resp.ASNPJsonResponseModel;

import json.JsonSource;

import xyz.calretra.common.v2.model.annotation.JsonParseNode;

public class EventModel extends ASNPJsonResponseModel {

    /**
     * 行为类型
     */
    @JsonParseNode(key = "type")
    private int type;

    /**
     * 通知方式
     */
    @JsonParseNode(key = "method")
    private int method;

    /**
     * 上报的URL
     */
    @JsonParseNode(key = "url")
    private String url;

    /**
     * Only forwards the source to ASNPJsonResponseModel; the int fields stay 0, the Java default,
     * unless something assigns them.
     */
    public EventModel(JsonSource jsonObject) {
        super(jsonObject);
    }

    public int getMethod() {
        return method;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
