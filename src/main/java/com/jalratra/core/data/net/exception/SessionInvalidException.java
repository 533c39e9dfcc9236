/*
 * Unchecked exception that wraps a single message string given at construction.
 */
package com.jalratra.core.data.net.exception;

public class SessionInvalidException extends RuntimeException {
    public SessionInvalidException(String detailMessage) {
        super(detailMessage);
    }
}
