/*
 * Base for locally stored models that turns a model back into JSON text. When a JSON object is
 * held it reuses that object's text; otherwise it serializes the model's own fields through
 * JsonUtil.
 */
package biz.dalrilor.adn.ad.model.impl.local;

import json.JsonObjectData;

import xyz.calretra.common.v2.model.IBaseFromJsonModel;
import xyz.calretra.common.v2.tool.json.JsonUtil;

public class IBaseLocalModel extends IBaseFromJsonModel {

    public IBaseLocalModel(JsonObjectData jsonObject) {
        super(jsonObject);
    }

    private String buildJsonString(){
        return JsonUtil.parseEntry2Json(this).toString();
    }

    @Override
    public String toJsonString() {
        if (mJsonObject != null) {
            return mJsonObject.toString();
        }
        return buildJsonString();
    }
}
