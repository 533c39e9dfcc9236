/*
 * Empty subclass; all it holds comes from NewCommonResponse.
 */
package com.jalratra.core.data.model;

public class MarkGoodsResponse extends NewCommonResponse {
}
