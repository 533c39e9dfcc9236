/*
 * Response model whose only content is the envelope's status and message.
 */
package com.jalratra.core.data.model;

public class ReportResponse extends NewCommonResponse {
}
