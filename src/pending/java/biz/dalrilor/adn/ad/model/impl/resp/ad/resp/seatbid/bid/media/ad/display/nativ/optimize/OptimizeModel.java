/*
 * Carries the optimisation settings of a native ad: a nested click-area block, a nested slide
 * block, and three counters for close clicks, slides and touch-downs. The two blocks are their own
 * response models, ClickAreaParams and SlideParams. This class only groups them with the counters
 * and hands each one out unchanged through a getter.
 */
package biz.dalrilor.adn.ad.model.impl.resp.ad.resp.seatbid.bid.media.ad.display.nativ.optimize;

import biz.dalrilor.adn.ad.model.impl.resp.ASNPJsonResponseModel;
import biz.dalrilor.adn.ad.model.impl.resp.ad.resp.seatbid.bid.media.ad.display.nativ.optimize.par.ClickAreaParams;
import biz.dalrilor.adn.ad.model.impl.resp.ad.resp.seatbid.bid.media.ad.display.nativ.optimize.par.SlideParams;

import reader.DataReader;

import xyz.calretra.common.v2.model.annotation.JsonParseNode;

/**
 * @desc 广告优化参数
 */
public class OptimizeModel extends ASNPJsonResponseModel {
    public OptimizeModel(DataReader dataReader) {
        super(dataReader);
    }

    /** 广告优化的点击区域 */
    @JsonParseNode(key = "clickArea")
    private ClickAreaParams clickArea;
    /** 关闭按钮点击次数 */
    @JsonParseNode(key = "closeClickNum")
    private int closeClickNum;
    /** 滑动次数 */
    @JsonParseNode(key = "slideNum")
    private int slideNum;
    /** 广告优化的滑动效果 */
    @JsonParseNode(key = "adSlide")
    private SlideParams adSlide;
    /** 按下次数 */
    @JsonParseNode(key = "touchDownNum")
    private int touchDownNum;

    public ClickAreaParams getClickArea() {
        return clickArea;
    }

    /**
     * The counters are primitive ints, so they read 0 rather than null when never assigned.
     */
    public int getCloseClickNum() {
        return closeClickNum;
    }

    public int getSlideNum() {
        return slideNum;
    }

    public SlideParams getAdSlide() {
        return adSlide;
    }

    public int getTouchDownNum() {
        return touchDownNum;
    }
}
