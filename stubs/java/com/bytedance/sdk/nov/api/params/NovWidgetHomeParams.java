// Stand-in for the novel/story part of the DJX SDK (see NovSdk): settings of the story home.
package com.bytedance.sdk.nov.api.params;

public final class NovWidgetHomeParams {
    public final NovReaderConfig readerConfig;

    public NovWidgetHomeParams(NovReaderConfig readerConfig) {
        this.readerConfig = readerConfig;
    }
}
