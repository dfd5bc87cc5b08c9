/*
 * Maps a given name to a fixed label by substring match, and keeps that label beside the name and
 * a fallback name.
 */
package biz.dalrilor.adn;

import android.text.TextUtils;

public class SdkTag {
    private final String Label;
    private final String name;
    private final String fallbackName;

    public SdkTag(String name, String fallbackName) {
        this.name = name;
        this.fallbackName = fallbackName;
        // The label is resolved once here, so name must be non-null, and it falls back to an empty
        // string when neither prefix matches.
        this.Label = resolveLabel(name);
    }

    private String resolveLabel(String name) {
        if (name.contains("biz.dalrilor.adn.ad")) {
            return "CalreTra-ASNP";
        } else if (name.contains("xyz.calretra.common")) {
            return "CalreTra-Foundation";
        }
        return "";
    }

    public String getName() {
        return name;
    }

    public String getFallbackName() {
        // Both a null and an empty fallback come back as an empty string.
        return TextUtils.isEmpty(fallbackName) ? "" : fallbackName;
    }

    public String getLabel() {
        return Label;
    }
}
