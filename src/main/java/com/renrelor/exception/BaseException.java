package com.renrelor.exception;

/**
 * Failure of a request, handed to ResultCallback.onFailure and AbstractRequest.onError.
 */
public class BaseException extends Exception {

    /**
     * cause may be null, as for HTTP status and rejection failures.
     */
    public BaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
