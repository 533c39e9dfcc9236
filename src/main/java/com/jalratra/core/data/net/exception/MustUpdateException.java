/*
 * Unchecked exception carrying only a caller-supplied message string.
 */
package com.jalratra.core.data.net.exception;

public class MustUpdateException extends RuntimeException {
    public MustUpdateException(String detailMessage) {
        super(detailMessage);
    }
}
