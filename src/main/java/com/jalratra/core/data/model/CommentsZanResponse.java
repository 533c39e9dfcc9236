/*
 * Adds nothing to NewCommonResponse; its inherited members carry the whole reply.
 */
package com.jalratra.core.data.model;

public class CommentsZanResponse extends NewCommonResponse {
}
