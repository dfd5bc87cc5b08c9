// Stand-in for the TTSDK error (com.ss.ttvideoengine.utils.Error): a code and its domain.
package com.ss.ttvideoengine.utils;

public class Error {
    public final int code;
    public final String domain;

    public Error(String domain, int code) {
        this.domain = domain;
        this.code = code;
    }
}
