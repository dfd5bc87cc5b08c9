/*
 * Abstract base shared by the ad-response models; it only passes the given JSON object up to the
 * JSON-backed model parent.
 */
package biz.dalrilor.adn.ad.model.impl.resp;

import json.JsonObjectData;

import xyz.calretra.common.v2.model.IBaseFromJsonModel;

public abstract class ASNPJsonResponseModel extends IBaseFromJsonModel {

    public ASNPJsonResponseModel(JsonObjectData jsonobject) {
        super(jsonobject);
    }
}
