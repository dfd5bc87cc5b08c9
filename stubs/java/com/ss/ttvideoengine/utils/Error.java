// Stand-in for the TTSDK video engine (see TTVideoEngine): an engine error.
package com.ss.ttvideoengine.utils;

public class Error {
    public static final int MEDIA_UNAVAILABLE = -499988;

    public final int code;
    public final String description;
    /** The engine's error domain: this stand-in reports all its errors under one. */
    public final String domain = "ttvideoengine";

    public Error(int code, String description) {
        this.code = code;
        this.description = description;
    }

    @Override
    public String toString() {
        return "Error(" + code + ", " + description + ")";
    }
}
