/*
 * Stand-in for the InMobi SDK (not served here): the status of a failed ad request.
 */
package com.inmobi.ads;

public class InMobiAdRequestStatus {

    /**
     * Only NO_FILL here; the InMobi SDK's StatusCode has further failure codes.
     */
    public enum StatusCode { NO_FILL }

    private final StatusCode code;
    private final String message;

    public InMobiAdRequestStatus(StatusCode code, String message) {
        this.code = code;
        this.message = message;
    }

    public StatusCode getStatusCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
