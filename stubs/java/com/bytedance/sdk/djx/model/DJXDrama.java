// Stand-in for the DJX short-drama SDK (see DJXSdk): a drama of the catalogue.
package com.bytedance.sdk.djx.model;

public final class DJXDrama {
    public final long id;
    public final String title;
    public final int total;

    public DJXDrama(long id, String title, int total) {
        this.id = id;
        this.title = title;
        this.total = total;
    }
}
