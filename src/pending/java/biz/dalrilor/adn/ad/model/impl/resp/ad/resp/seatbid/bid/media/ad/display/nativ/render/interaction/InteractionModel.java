/*
 * Holds the interaction rules of a rendered ad element: how it runs and on which event, its
 * countdown, protection, passivation and cooling times, and its feedback animation. It also holds
 * the auto-close and sensor-removal flags and the optional shake, Euler-angle and slide settings.
 * Most getters return stored values as they are. getResolvedBindEvent and isAutoClose derive their
 * result, and the first reads the nested shake model to tell a plain shake from a mixed one.
 */
package biz.dalrilor.adn.ad.model.impl.resp.ad.resp.seatbid.bid.media.ad.display.nativ.render.interaction;

import android.text.TextUtils;

import biz.dalrilor.adn.ad.model.impl.resp.ASNPJsonResponseModel;
import biz.dalrilor.adn.ad.model.impl.resp.ad.resp.seatbid.bid.media.ad.display.nativ.render.interaction.form.EulerAngleModel;
import biz.dalrilor.adn.ad.model.impl.resp.ad.resp.seatbid.bid.media.ad.display.nativ.render.interaction.form.ShakeModel;
import biz.dalrilor.adn.ad.model.impl.resp.ad.resp.seatbid.bid.media.ad.display.nativ.render.interaction.form.SlideModel;

import reader.DataReader;

import xyz.calretra.common.v2.model.annotation.JsonParseNode;

/**
 * @desc 广告位的交互信息
 */

public class InteractionModel extends ASNPJsonResponseModel {
    public InteractionModel(DataReader dataReader) {
        super(dataReader);
    }

    /** 广告交互的执行方式 */
    @JsonParseNode(key = "execution")
    private String execution;

    /** 广告交互执行的事件类型 */
    @JsonParseNode(key = "bindEvent")
    private String bindEvent;

    /** 广告交互倒计时时间 */
    @JsonParseNode(key = "countDownTime")
    private int countDownTime;

    /** 广告交互保护时间 */
    @JsonParseNode(key = "protectTime")
    private long protectTime;

    /** 广告交互钝化时间 */
    @JsonParseNode(key = "passivationTime")
    private long passivationTime;

    /** 广告交互钝化的类型 */
    @JsonParseNode(key = "passivationType")
    private int passivationType;

    /** 广告交互的冷却时间 */
    @JsonParseNode(key = "coolTime")
    private long coolTime;

    /** 广告交互的反馈动画 */
    @JsonParseNode(key = "feedbackAnimation")
    private int feedbackAnimation;

    /** 广告交互是否自动关闭，1 为是 */
    @JsonParseNode(key = "autoClose")
    private int autoClose;

    /** 点击后是否移除传感器 */
    @JsonParseNode(key = "clickRemoveSensor")
    private boolean clickRemoveSensor;

    /** 隐藏后是否移除传感器 */
    @JsonParseNode(key = "hideRemoveSensor")
    private boolean hideRemoveSensor;

    /** 摇一摇交互 */
    @JsonParseNode(key = "shake")
    private ShakeModel shake;

    /** 欧拉角交互 */
    @JsonParseNode(key = "eulerAngle")
    private EulerAngleModel eulerAngle;

    /** 滑动交互 */
    @JsonParseNode(key = "slide")
    private SlideModel slide;

    /**
     * Normalises the bound event. Null, empty, or "none" in any letter case gives an empty string,
     * and "shake" gives "mixed" when the shake model has an angle. Anything else is returned as
     * stored. The "shake" test is case-sensitive, so "SHAKE" with an angle comes back unchanged,
     * and "shake" with no shake model or no angle stays "shake".
     */
    public String getResolvedBindEvent() {
        if (TextUtils.isEmpty(bindEvent) || "none".equalsIgnoreCase(bindEvent)) {
            return "";
        }
        if ("shake".equals(bindEvent) && this.shake != null && this.shake.getAngle() != null) {
            return "mixed";
        }
        return bindEvent;
    }

    public long getCoolTime() {
        return coolTime;
    }

    public int getCountDownTime() {
        return countDownTime;
    }

    public EulerAngleModel getEulerAngle() {
        return eulerAngle;
    }

    public String getExecution() {
        return execution;
    }

    public int getFeedbackAnimation() {
        return feedbackAnimation;
    }

    public long getPassivationTime() {
        return passivationTime;
    }

    public int getPassivationType() {
        return passivationType;
    }

    /**
     * Protection, passivation and cooling times are longs while the countdown is an int; none of
     * them is converted or scaled here.
     */
    public long getProtectTime() {
        return protectTime;
    }

    public ShakeModel getShake() {
        return shake;
    }

    public SlideModel getSlide() {
        return slide;
    }

    /**
     * Only a stored value of 1 counts as true; 0, 2 or -1 all give false.
     */
    public boolean isAutoClose() {
        return autoClose == 1;
    }

    public boolean isClickRemoveSensor() {
        return clickRemoveSensor;
    }

    public boolean isHideRemoveSensor() {
        return hideRemoveSensor;
    }
}
