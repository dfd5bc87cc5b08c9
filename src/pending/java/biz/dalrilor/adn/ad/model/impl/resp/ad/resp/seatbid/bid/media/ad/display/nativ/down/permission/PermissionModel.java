/*
 * Model of one permission entry in the download info: a permission type name, a description and a
 * title, all strings bound to JSON keys through @JsonParseNode, with the type read from the key
 * permissionType.
 */
package biz.dalrilor.adn.ad.model.impl.resp.ad.resp.seatbid.bid.media.ad.display.nativ.down.permission;

import biz.dalrilor.adn.ad.model.impl.resp.ASNPJsonResponseModel;

import json.JsonSource;

import xyz.calretra.common.v2.model.annotation.JsonParseNode;

public class PermissionModel extends ASNPJsonResponseModel {

    /**
     * 权限名
     */
    @JsonParseNode(key = "permissionType")
    private String permissionType;

    /**
     * 权限描述
     */
    @JsonParseNode(key = "describe")
    private String describe;

    /**
     * 标题
     */
    @JsonParseNode(key = "title")
    private String title;

    /**
     * Only forwards the source to ASNPJsonResponseModel.
     */
    public PermissionModel(JsonSource jsonObject) {
        super(jsonObject);
    }

    public String getDescribe() {
        return describe;
    }

    public String getPermissionType() {
        return permissionType;
    }

    public String getTitle() {
        return title;
    }
}
