// Stand-in for the novel/story part of the DJX SDK (see NovSdk): reader settings.
package com.bytedance.sdk.nov.api.params;

public final class NovReaderConfig {
}
