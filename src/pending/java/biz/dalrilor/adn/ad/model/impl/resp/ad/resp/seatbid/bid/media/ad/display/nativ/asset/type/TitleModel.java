/*
 * Model of a title asset holding one text string bound to the JSON key text; the constructor only
 * forwards the JsonSource to ASNPJsonResponseModel.
 */
package biz.dalrilor.adn.ad.model.impl.resp.ad.resp.seatbid.bid.media.ad.display.nativ.asset.type;

import biz.dalrilor.adn.ad.model.impl.resp.ASNPJsonResponseModel;

import json.JsonSource;

import xyz.calretra.common.v2.model.annotation.JsonParseNode;

public class TitleModel extends ASNPJsonResponseModel {

    /**
     * 标题文本
     */
    @JsonParseNode(key = "text")
    private String text;

    public TitleModel(JsonSource jsonObject) {
        super(jsonObject);
    }

    public String getText() {
        return text;
    }

}
