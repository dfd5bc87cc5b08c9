/*
 * Describes how one native ad element is rendered: its layer position, unique id and parent view
 * name, together with the nested layout, view and interaction models. It only groups these parts.
 * Callers pull each one out through its getter, and nothing here combines or validates them.
 */
package biz.dalrilor.adn.ad.model.impl.resp.ad.resp.seatbid.bid.media.ad.display.nativ.render;

import biz.dalrilor.adn.ad.model.impl.resp.ASNPJsonResponseModel;
import biz.dalrilor.adn.ad.model.impl.resp.ad.resp.seatbid.bid.media.ad.display.nativ.render.interaction.InteractionModel;
import biz.dalrilor.adn.ad.model.impl.resp.ad.resp.seatbid.bid.media.ad.display.nativ.render.layout.LayoutModel;
import biz.dalrilor.adn.ad.model.impl.resp.ad.resp.seatbid.bid.media.ad.display.nativ.render.view.ViewModel;

import reader.DataReader;

import xyz.calretra.common.v2.model.annotation.JsonParseNode;

/**
 * @desc 原生广告资源的渲染规则信息
 */

public class RenderModel extends ASNPJsonResponseModel {
    public RenderModel(DataReader dataReader) {
        super(dataReader);
    }

    /** 图层位置 */
    @JsonParseNode(key = "layer")
    private int layer;

    /** 唯一标识 */
    @JsonParseNode(key = "uid")
    private String uid;

    /** 父视图 */
    @JsonParseNode(key = "superView")
    private String superView;

    /** 广告位的布局信息 */
    @JsonParseNode(key = "")
    private LayoutModel layout;

    /** 广告位的控件视图信息 */
    @JsonParseNode(key = "")
    private ViewModel view;

    /** 广告位的交互信息 */
    @JsonParseNode(key = "")
    private InteractionModel interaction;

    public String getUid() {
        return uid;
    }

    public InteractionModel getInteraction() {
        return interaction;
    }

    /**
     * The layer is a primitive int, so it reads 0 when never assigned.
     */
    public int getLayer() {
        return layer;
    }

    /**
     * The layout, view and interaction references start as null and stay so unless assigned, so
     * callers should check them before use.
     */
    public LayoutModel getLayout() {
        return layout;
    }

    public String getSuperView() {
        return superView;
    }

    public ViewModel getView() {
        return view;
    }


}
