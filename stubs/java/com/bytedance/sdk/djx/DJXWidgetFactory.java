// Stand-in for the DJX short-drama SDK (see DJXSdk): builds the drama pages.
package com.bytedance.sdk.djx;

import com.bytedance.sdk.djx.params.DJXWidgetDramaHomeParams;
import com.bytedance.sdk.djx.params.DJXWidgetDrawParams;

public final class DJXWidgetFactory {
    DJXWidgetFactory() {
    }

    /** The swipe feed of recommended episodes. */
    public IDJXWidget createDraw(DJXWidgetDrawParams params) {
        DramaPageFragment fragment = DramaPageFragment.create("draw", params.detailConfig);
        return () -> fragment;
    }

    /** The drama home: every drama of the catalogue. */
    public IDJXWidget createDramaHome(DJXWidgetDramaHomeParams params) {
        DramaPageFragment fragment = DramaPageFragment.create("home", params.detailConfig);
        return () -> fragment;
    }
}
