package com.jalratra.core.module.common.exception;

/**
 * The page asked for needs a logged-in user and no token is stored.
 */
public class NeedLoginException extends Exception {
    public NeedLoginException() {
        super("need login");
    }
}
