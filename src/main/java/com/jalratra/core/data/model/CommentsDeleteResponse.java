/*
 * Declares no members; only NewCommonResponse's inherited fields describe this reply.
 */
package com.jalratra.core.data.model;

public class CommentsDeleteResponse extends NewCommonResponse {
}
