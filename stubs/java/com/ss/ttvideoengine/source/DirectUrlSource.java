// Stand-in for the TTSDK video engine (see TTVideoEngine): media given by URL.
package com.ss.ttvideoengine.source;

import java.util.ArrayList;
import java.util.List;

public final class DirectUrlSource {
    public final List<UrlItem> items;

    private DirectUrlSource(List<UrlItem> items) {
        this.items = items;
    }

    public static final class UrlItem {
        public final String url;
        public final String cacheKey;

        private UrlItem(String url, String cacheKey) {
            this.url = url;
            this.cacheKey = cacheKey;
        }

        public static final class Builder {
            private String url;
            private String cacheKey;

            public Builder setUrl(String value) {
                url = value;
                return this;
            }

            public Builder setCacheKey(String value) {
                cacheKey = value;
                return this;
            }

            public UrlItem build() {
                return new UrlItem(url, cacheKey);
            }
        }
    }

    public static final class Builder {
        private final List<UrlItem> items = new ArrayList<>();

        public Builder addItem(UrlItem item) {
            items.add(item);
            return this;
        }

        public DirectUrlSource build() {
            return new DirectUrlSource(new ArrayList<>(items));
        }
    }
}
