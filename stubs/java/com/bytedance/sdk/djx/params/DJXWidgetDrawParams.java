// Stand-in for the DJX short-drama SDK (see DJXSdk): settings of the swipe feed.
package com.bytedance.sdk.djx.params;

import android.view.View;

import com.bytedance.sdk.djx.model.DJXDramaDetailConfig;

public final class DJXWidgetDrawParams {
    public int contentType;
    public int channelType;
    public boolean hideClose;
    public boolean hideChannelName;
    public DJXDramaDetailConfig detailConfig;

    public static DJXWidgetDrawParams obtain() {
        return new DJXWidgetDrawParams();
    }

    public DJXWidgetDrawParams drawContentType(int value) {
        contentType = value;
        return this;
    }

    public DJXWidgetDrawParams drawChannelType(int value) {
        channelType = value;
        return this;
    }

    /**
     * The onClose argument is dropped in this stub, so a tap on the close button runs nothing; in
     * the DJX SDK this listener is what handles that tap.
     */
    public DJXWidgetDrawParams hideClose(boolean hide, View.OnClickListener onClose) {
        hideClose = hide;
        return this;
    }

    public DJXWidgetDrawParams hideChannelName(boolean hide) {
        hideChannelName = hide;
        return this;
    }

    public DJXWidgetDrawParams detailConfig(DJXDramaDetailConfig value) {
        detailConfig = value;
        return this;
    }
}
