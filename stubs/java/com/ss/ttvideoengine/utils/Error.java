// Stand-in for the TTSDK video engine (see TTVideoEngine): an engine error.
package com.ss.ttvideoengine.utils;

public class Error {
    public static final int MEDIA_UNAVAILABLE = -499988;

    public final int code;
    public final String description;

    public Error(int code, String description) {
        this.code = code;
        this.description = description;
    }

    @Override
    public String toString() {
        return "Error(" + code + ", " + description + ")";
    }
}
