package com.cydenix.viewModels;

/**
 * Why a request failed: the HTTP status (0 when no answer came) and a message.
 */
public class ResourceError {

    private final int errorCode;
    private final String message;

    public ResourceError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
