/*
 * Describes one rendered view from JSON: control type, border, background, text styling, title,
 * image, animation, and two StatusTitleModel titles for the interactive states. Most getters
 * return the parsed value unchanged. getLineCount, isVoiceOff and isBlur turn integer fields into
 * a usable count or flag. extraData is the only field with no JSON key.
 */
package biz.dalrilor.adn.ad.model.impl.resp.ad.resp.seatbid.bid.media.ad.display.nativ.render.view;

import biz.dalrilor.adn.ad.model.impl.resp.ASNPJsonResponseModel;
import biz.dalrilor.adn.ad.model.impl.resp.ad.resp.seatbid.bid.media.ad.display.nativ.render.view.status.StatusTitleModel;

import json.JsonData;

import xyz.calretra.common.v2.model.annotation.JsonParseNode;

public class ViewModel extends ASNPJsonResponseModel {

    @JsonParseNode(key = "controlType")
    private String controlType;

    @JsonParseNode(key = "borderSize")
    private String borderSize;

    @JsonParseNode(key = "borderColor")
    private String borderColor;

    @JsonParseNode(key = "borderRadius")
    private String borderRadius;

    @JsonParseNode(key = "bgColor")
    private String bgColor;

    @JsonParseNode(key = "assetId")
    private String assetId;

    @JsonParseNode(key = "fontSize")
    private int fontSize;

    @JsonParseNode(key = "textColor")
    private String textColor;

    @JsonParseNode(key = "textAlign")
    private String textAlign;

    @JsonParseNode(key = "lineCount")
    private int lineCount;

    @JsonParseNode(key = "title")
    private String title;

    @JsonParseNode(key = "imageUrl")
    private String imageUrl;

    @JsonParseNode(key = "voiceOn")
    private int voiceOn;

    @JsonParseNode(key = "animationType")
    private String animationType;

    @JsonParseNode(key = "isBlur")
    private int blur;

    @JsonParseNode(key = "interactiveTitle")
    private StatusTitleModel interactiveTitle;

    @JsonParseNode(key = "interactiveSubTitle")
    private StatusTitleModel interactiveSubTitle;

    /**
     * Has no JsonParseNode key, and setExtraData is its setter.
     */
    private String extraData;

    public ViewModel(JsonData jsonObject) {
        super(jsonObject);
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public String getAssetId() {
        return assetId;
    }

    public String getBgColor() {
        return bgColor;
    }

    public String getBorderColor() {
        return borderColor;
    }

    public String getBorderRadius() {
        return borderRadius;
    }

    public String getBorderSize() {
        return borderSize;
    }

    public String getExtraData() {
        return extraData;
    }

    public String getControlType() {
        return controlType;
    }

    public int getFontSize() {
        return fontSize;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public StatusTitleModel getInteractiveSubTitle() {
        return interactiveSubTitle;
    }

    public StatusTitleModel getInteractiveTitle() {
        return interactiveTitle;
    }

    /**
     * Falls back to one line when the value is zero or negative, so 0 or -2 give 1, while 3 stays
     * 3.
     */
    public int getLineCount() {
        return lineCount <= 0 ? 1 : lineCount;
    }

    public String getTextAlign() {
        return textAlign;
    }

    public String getTextColor() {
        return textColor;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Voice counts as off for zero and for any negative value, so every positive value, not only
     * 1, means on.
     */
    public boolean isVoiceOff() {
        return voiceOn <= 0;
    }

    /**
     * Only exactly 1 turns blur on; 0, 2 or -1 all give false, unlike isVoiceOff, which accepts
     * any positive value.
     */
    public boolean isBlur() {
        return blur == 1;
    }

    public String getAnimationType() {
        return animationType;
    }
}
