/*
 * Model of one asset entry: a string id plus image, title and video parts, each a nested response
 * model bound to its JSON key through @JsonParseNode. The class does not check how many of the
 * parts are present, and the getters return the fields as stored, with no null check.
 */
package biz.dalrilor.adn.ad.model.impl.resp.ad.resp.seatbid.bid.media.ad.display.nativ.asset;

import biz.dalrilor.adn.ad.model.impl.resp.ASNPJsonResponseModel;
import biz.dalrilor.adn.ad.model.impl.resp.ad.resp.seatbid.bid.media.ad.display.nativ.asset.type.ImageModel;
import biz.dalrilor.adn.ad.model.impl.resp.ad.resp.seatbid.bid.media.ad.display.nativ.asset.type.TitleModel;
import biz.dalrilor.adn.ad.model.impl.resp.ad.resp.seatbid.bid.media.ad.display.nativ.asset.type.VideoModel;

import json.JsonSource;

import xyz.calretra.common.v2.model.annotation.JsonParseNode;

public class AssetModel extends ASNPJsonResponseModel {

    /**
     * id
     */
    @JsonParseNode(key = "id")
    private String id;

    /**
     * 图片素材
     */
    @JsonParseNode(key = "image")
    private ImageModel image;

    /**
     * 标题
     */
    @JsonParseNode(key = "title")
    private TitleModel title;

    /**
     * 视频
     */
    @JsonParseNode(key = "video")
    private VideoModel video;


    /**
     * Only forwards the source to ASNPJsonResponseModel; this class does no parsing of its own.
     */
    public AssetModel(JsonSource jsonObject) {
        super(jsonObject);
    }

    public String getId() {
        return id;
    }

    public ImageModel getImage() {
        return image;
    }

    public TitleModel getTitle() {
        return title;
    }

    public VideoModel getVideo() {
        return video;
    }
}
