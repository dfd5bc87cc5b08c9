/*
 * Model of a native display block that groups its parts as nested response models: a list of
 * AssetModel, a DownloadInfoModel, a LinkModel, lists of OptimizeModel and RenderModel, and a
 * schemeId string. Each field names its JSON key through @JsonParseNode, and several keys differ
 * from the field names (asset, dwinfo, optimize, scheme). Callers read the parts back through
 * getters that return the fields as stored, with no null check or copy.
 */
package biz.dalrilor.adn.ad.model.impl.resp.ad.resp.seatbid.bid.media.ad.display.nativ;

import biz.dalrilor.adn.ad.model.impl.resp.ASNPJsonResponseModel;
import biz.dalrilor.adn.ad.model.impl.resp.ad.resp.seatbid.bid.media.ad.display.nativ.asset.AssetModel;
import biz.dalrilor.adn.ad.model.impl.resp.ad.resp.seatbid.bid.media.ad.display.nativ.down.DownloadInfoModel;
import biz.dalrilor.adn.ad.model.impl.resp.ad.resp.seatbid.bid.media.ad.display.nativ.link.LinkModel;
import biz.dalrilor.adn.ad.model.impl.resp.ad.resp.seatbid.bid.media.ad.display.nativ.optimize.OptimizeModel;
import biz.dalrilor.adn.ad.model.impl.resp.ad.resp.seatbid.bid.media.ad.display.nativ.render.RenderModel;

import java.util.List;

import json.JsonSource;

import xyz.calretra.common.v2.model.annotation.JsonParseNode;

public class NativeModel extends ASNPJsonResponseModel {

    /**
     * 素材组
     */
    @JsonParseNode(key = "asset")
    private List<AssetModel> assets;

    /**
     * 下载信息
     */
    @JsonParseNode(key = "dwinfo")
    private DownloadInfoModel downloadInfo;

    /**
     * 跳转
     */
    @JsonParseNode(key = "link")
    private LinkModel link;

    /**
     * 用于优化的配置组
     */
    @JsonParseNode(key = "optimize")
    private List<OptimizeModel> optimizes;

    /**
     * 可渲染的广告样式组
     */
    @JsonParseNode(key = "scheme")
    private List<RenderModel> schemes;

    /**
     * 当前渲染广告样式ID
     */
    @JsonParseNode(key = "schemeId")
    private String schemeId;

    public List<AssetModel> getAssets() {
        return assets;
    }

    public DownloadInfoModel getDownloadInfo() {
        return downloadInfo;
    }

    public LinkModel getLink() {
        return link;
    }

    public List<OptimizeModel> getOptimizes() {
        return optimizes;
    }

    public List<RenderModel> getSchemes() {
        return schemes;
    }

    public String getSchemeId() {
        return schemeId;
    }

    /**
     * No field here has an initializer, so values assigned during super() are not reset once it
     * returns.
     */
    public NativeModel(JsonSource jsonObject) {
        super(jsonObject);
    }
}
