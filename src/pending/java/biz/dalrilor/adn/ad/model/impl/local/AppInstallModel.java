/*
 * Holds a locally stored app-install record: an installed flag, a link id and an update time, each
 * bound to a JSON key by annotation. It can be built empty and filled through setters, or built
 * from a JSON object, and it takes its JSON output from the local base model.
 */
package biz.dalrilor.adn.ad.model.impl.local;

import json.JsonObjectData;

import xyz.calretra.common.v2.model.annotation.JsonParseNode;

public class AppInstallModel extends IBaseLocalModel {
    @JsonParseNode(key = "install")
    private boolean installed;
    @JsonParseNode(key = "linkId")
    private String linkId;
    @JsonParseNode(key = "updateTime")
    private long updateTime;

    public AppInstallModel() {
        super(null);
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    public String getLinkId() {
        return linkId;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    /**
     * Encodes the flag as text, true giving "1" and false giving "0". A record built with the
     * no-arg constructor and never set reports "0".
     */
    public String getInstallState() {
        return installed ? "1" : "0";
    }

    public AppInstallModel(JsonObjectData jsonobject) {
        super(jsonobject);
    }

    public void setLinkId(String linkId) {
        this.linkId = linkId;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
