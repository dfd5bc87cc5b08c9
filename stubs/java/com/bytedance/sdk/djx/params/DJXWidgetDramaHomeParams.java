// Stand-in for the DJX short-drama SDK (see DJXSdk): settings of the drama home.
package com.bytedance.sdk.djx.params;

import com.bytedance.sdk.djx.model.DJXDramaDetailConfig;

public final class DJXWidgetDramaHomeParams {
    public final DJXDramaDetailConfig detailConfig;
    public boolean showBackBtn = true;
    public boolean showPageTitle = true;

    private DJXWidgetDramaHomeParams(DJXDramaDetailConfig detailConfig) {
        this.detailConfig = detailConfig;
    }

    public static DJXWidgetDramaHomeParams obtain(DJXDramaDetailConfig detailConfig) {
        return new DJXWidgetDramaHomeParams(detailConfig);
    }

    public DJXWidgetDramaHomeParams showBackBtn(boolean value) {
        showBackBtn = value;
        return this;
    }

    public DJXWidgetDramaHomeParams showPageTitle(boolean value) {
        showPageTitle = value;
        return this;
    }
}
