/*
 * Response carrying nothing beyond the shared envelope's status and message.
 */
package com.jalratra.core.data.model;

public class PublishResponse extends NewCommonResponse {
}
