/*
 * Declares no members, so it carries only what NewCommonResponse defines.
 */
package com.jalratra.core.data.model;

public class BBSDeleteResponse extends NewCommonResponse {
}
