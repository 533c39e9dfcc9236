/*
 * Unchecked exception with no message or cause; its type alone signals the case.
 */
package com.jalratra.core.data.net.exception;

public class KeyNotExistException extends RuntimeException{

    public KeyNotExistException() {
        super();
    }
}
