/*
 * Carries no fields of its own beyond those NewCommonResponse declares.
 */
package com.jalratra.core.data.model;

public class HomeTopicResponse extends NewCommonResponse {
}
