/*
 * A CommonException whose message holds raw JSON response text.
 */
package com.jalratra.core.data.net.exception;

public class CommonResultJsonException extends CommonException {
    public CommonResultJsonException(String jsonData) {
        super(jsonData);
    }
}
