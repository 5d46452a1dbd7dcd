package com.renrelor.exception;

/**
 * Failure inside the library itself (e.g. a body that cannot be built), with its error code.
 */
public class InternalException extends BaseException {

    public InternalException(int code, Throwable cause) {
        // A null cause reads as "null" in the message.
        super("internal error " + code + ": " + cause, cause);
    }
}
