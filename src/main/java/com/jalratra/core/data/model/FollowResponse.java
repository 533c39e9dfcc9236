/*
 * An empty NewCommonResponse subclass; nothing beyond the inherited members is read.
 */
package com.jalratra.core.data.model;

public class FollowResponse extends NewCommonResponse {
}
