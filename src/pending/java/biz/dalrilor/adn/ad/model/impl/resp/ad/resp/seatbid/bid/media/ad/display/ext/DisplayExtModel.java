/*
 * Model holding a single string bound to the JSON key cmd5 and exposed by getCmd5; construction
 * only forwards the JsonSource to ASNPJsonResponseModel.
 */
package biz.dalrilor.adn.ad.model.impl.resp.ad.resp.seatbid.bid.media.ad.display.ext;

import biz.dalrilor.adn.ad.model.impl.resp.ASNPJsonResponseModel;

import json.JsonSource;

import xyz.calretra.common.v2.model.annotation.JsonParseNode;

public class DisplayExtModel extends ASNPJsonResponseModel {

    /**
     * md5值
     */
    @JsonParseNode(key = "cmd5")
    private String cmd5;

    public DisplayExtModel(JsonSource jsonObject) {
        super(jsonObject);
    }

    public String getCmd5() {
        return cmd5;
    }

}
