/*
 * Adds nothing to the envelope: only status and message are read from the reply.
 */
package com.jalratra.core.data.model;

public class SendJPushIDResponse extends NewCommonResponse {
}
