/*
 * Adds nothing to the envelope. Only status and message are parsed.
 */
package com.jalratra.core.data.model;

public class OrderDetailResponse extends NewCommonResponse {
}
