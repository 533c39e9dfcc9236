/*
 * Adds nothing to the envelope; only status and message are parsed.
 */
package com.jalratra.core.data.model;

public class UserKeywordResponse extends NewCommonResponse {
}
