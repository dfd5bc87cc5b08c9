// Part of the AMPS ad SDK stand-in (see AMPSSDK): an error code and message.
package xyz.calretra.amps.common;

public class AMPSError {
    /** The code a request gets when no ad fills it. */
    public static final String NO_AD = "40001";

    private final String code;
    private final String message;

    public AMPSError(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "AMPSError{code=" + code + ", message=" + message + "}";
    }
}
