// Stand-in for the novel/story part of the DJX SDK (com.bytedance.sdk.nov): it shares the drama
// SDK's start state and offers the story home as a plain page. Only the members the app calls.
package com.bytedance.sdk.nov.api;

import com.bytedance.sdk.djx.DJXSdk;
import com.bytedance.sdk.djx.IDJXWidget;
import com.bytedance.sdk.djx.DramaPageFragment;
import com.bytedance.sdk.nov.api.params.NovWidgetHomeParams;

public final class NovSdk {
    public static final class Factory {
        public IDJXWidget createStoryHome(NovWidgetHomeParams params) {
            androidx.fragment.app.Fragment page = new DramaPageFragment();
            return () -> page;
        }
    }

    private static final Factory FACTORY = new Factory();

    private NovSdk() {
    }

    /** Null until the drama SDK has started. */
    public static Factory factory() {
        return DJXSdk.isStartSuccess() ? FACTORY : null;
    }
}
