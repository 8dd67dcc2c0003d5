// Stand-in of the Sigmob ad service SDK (plain, for running the project without the partner SDK): an error told to a listener.
package com.sigmob.windad;

public class WindAdError {
    /** The stand-in's one error code: the request could not be served. */
    public static final int REQUEST_ERROR = 1;
    private final int code;
    private final String message;

    public WindAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getErrorCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
