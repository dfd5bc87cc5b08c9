/*
 * Holds two int flags, jumpStore and dialog, and reports each as disabled when it equals 0.
 */
package biz.dalrilor.adn.ad.model.impl.resp.ad.resp.seatbid.bid.media.ad.display.nativ.down.ext;

import biz.dalrilor.adn.ad.model.impl.resp.ASNPJsonResponseModel;

import json.JsonSource;

import xyz.calretra.common.v2.model.annotation.JsonParseNode;

public class DownloadExtModel extends ASNPJsonResponseModel {

    @JsonParseNode(key = "jumpStore")
    private int jumpStore;

    @JsonParseNode(key = "dialog")
    private int dialog;

    public DownloadExtModel(JsonSource jsonObject) {
        super(jsonObject);
    }

    /**
     * 0 is also the Java default for an int never assigned, so an unset flag reads as disabled.
     */
    public boolean isJumpStoreDisabled() {
        return jumpStore == 0;
    }

    public boolean isDialogDisabled() {
        return dialog == 0;
    }

}
