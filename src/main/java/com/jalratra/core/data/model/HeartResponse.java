/*
 * Declares no members, so only NewCommonResponse's fields hold its content.
 */
package com.jalratra.core.data.model;

public class HeartResponse extends NewCommonResponse {
}
