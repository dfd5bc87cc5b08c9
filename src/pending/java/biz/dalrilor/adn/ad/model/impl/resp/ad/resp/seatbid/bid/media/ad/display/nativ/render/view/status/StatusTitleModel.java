/*
 * Holds a title in two states, each a StatusParamModel read from the normal and download JSON
 * keys. ViewModel keeps one instance for its interactive title and another for its interactive
 * subtitle. This class itself never chooses between the two states.
 */
package biz.dalrilor.adn.ad.model.impl.resp.ad.resp.seatbid.bid.media.ad.display.nativ.render.view.status;

import biz.dalrilor.adn.ad.model.impl.resp.ASNPJsonResponseModel;
import biz.dalrilor.adn.ad.model.impl.resp.ad.resp.seatbid.bid.media.ad.display.nativ.render.interaction.form.par.StatusParamModel;

import json.JsonData;

import xyz.calretra.common.v2.model.annotation.JsonParseNode;

public class StatusTitleModel extends ASNPJsonResponseModel {
    @JsonParseNode(key = "normal")
    private StatusParamModel normal;

    @JsonParseNode(key = "download")
    private StatusParamModel download;

    public StatusTitleModel(JsonData jsonObject) {
        super(jsonObject);
    }

    public StatusParamModel getDownload() {
        return download;
    }

    public StatusParamModel getNormal() {
        return normal;
    }
}
