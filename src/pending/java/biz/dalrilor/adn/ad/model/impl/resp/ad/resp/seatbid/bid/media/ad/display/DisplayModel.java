/*
 * Display part of an ad: an id, native content, a list of events, a report block and an extension,
 * each read from its JSON key. Besides the getters, it computes an MD5 fingerprint of the raw
 * event array held in the JSON object.
 */
package biz.dalrilor.adn.ad.model.impl.resp.ad.resp.seatbid.bid.media.ad.display;

import biz.dalrilor.adn.ad.model.impl.resp.ASNPJsonResponseModel;
import biz.dalrilor.adn.ad.model.impl.resp.ad.resp.seatbid.bid.media.ad.display.event.EventModel;
import biz.dalrilor.adn.ad.model.impl.resp.ad.resp.seatbid.bid.media.ad.display.ext.DisplayExtModel;
import biz.dalrilor.adn.ad.model.impl.resp.ad.resp.seatbid.bid.media.ad.display.nativ.NativeModel;
import biz.dalrilor.adn.ad.model.impl.resp.ad.resp.seatbid.bid.media.ad.display.report.ReportModel;

import java.util.List;

import json.JsonArrayData;
import json.JsonObjectData;

import xyz.calretra.common.v2.encrypt.impl.MD5Util;
import xyz.calretra.common.v2.model.annotation.JsonParseNode;
import xyz.calretra.common.v2.tool.json.JsonUtil;

public class DisplayModel extends ASNPJsonResponseModel {
    @JsonParseNode(key = "id")
    private String displayId;
    @JsonParseNode(key = "native")
    private NativeModel nativeModel;
    @JsonParseNode(key = "event")
    private List<EventModel> events;
    @JsonParseNode(key = "report")
    private ReportModel report;
    @JsonParseNode(key = "ext")
    private DisplayExtModel displayExt;

    public DisplayModel(JsonObjectData jsonobject) {
        super(jsonobject);
    }

    public List<EventModel> getEvents() {
        return events;
    }

    public DisplayExtModel getDisplayExt() {
        return displayExt;
    }

    public String getDisplayId() {
        return displayId;
    }

    public NativeModel getNativeModel() {
        return nativeModel;
    }

    public ReportModel getReport() {
        return report;
    }

    // MD5 of the raw "event" array, or of a fixed marker when there is none
    public String computeEventHash(){
        // The hash reads the held JSON object, not the parsed events list, so it reflects the
        // response text. When no JSON object is held, or it has no "event" array, the fallback
        // below is used.
        if (mJsonObject != null){
            JsonArrayData jsonArray = JsonUtil.getJSONArray(mJsonObject, "event");
            if (jsonArray != null){
                // The array's serialized text is what gets hashed, so the same events in a
                // different order give a different hash.
                return MD5Util.md5(jsonArray.toString());
            }
        }
        // Every display without an event array shares this single hash value.
        return MD5Util.md5("DEFAULT_EVENT");
    }
}
