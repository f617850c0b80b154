/*
 * Holds the message of a failed API call, and an enum names the kinds of failure, such as network,
 * HTTP or cancellation.
 */
package com.dalvilio.api;

public class ApiError {

    public enum ErrorType {
        NETWORK,
        HTTP,
        UNEXPECTED,
        API_CALL_CANCEL,
        NONE;

    }

    private String message;


    public ApiError(ErrorType errorType, String message, int responseCode) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

}
