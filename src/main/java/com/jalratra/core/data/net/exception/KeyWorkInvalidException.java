/*
 * Unchecked exception built without message or cause; only its type carries meaning.
 */
package com.jalratra.core.data.net.exception;

public class KeyWorkInvalidException extends RuntimeException{
    public KeyWorkInvalidException() {
        super();
    }
}
