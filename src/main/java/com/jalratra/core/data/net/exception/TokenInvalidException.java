/*
 * Unchecked exception the converter throws, with the server message, for status 302 or 402.
 */
package com.jalratra.core.data.net.exception;

public class TokenInvalidException extends RuntimeException {
    public TokenInvalidException(String detailMessage) {
        super(detailMessage);
    }
}
