/*
 * Unchecked exception the converter throws with the server message for unhandled statuses.
 */
package com.jalratra.core.data.net.exception;

public class CommonException extends RuntimeException {
    public CommonException(String detailMessage) {
        super(detailMessage);
    }
}
