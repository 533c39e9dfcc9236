/*
 * Adds nothing to the envelope: only status and message come through parsing.
 */
package com.jalratra.core.data.model;

public class UploadVideoResponse extends NewCommonResponse {
}
