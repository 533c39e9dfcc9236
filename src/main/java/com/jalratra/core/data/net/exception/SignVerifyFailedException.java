/*
 * Unchecked exception with no detail message; callers tell it apart by type.
 */
package com.jalratra.core.data.net.exception;

public class SignVerifyFailedException extends RuntimeException{
    public SignVerifyFailedException() {
        super();
    }
}
