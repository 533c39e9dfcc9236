/*
 * Empty subclass of NewCommonResponse; its own type is all it adds.
 */
package com.jalratra.core.data.model;

public class FavoriteResponse extends NewCommonResponse {
}
