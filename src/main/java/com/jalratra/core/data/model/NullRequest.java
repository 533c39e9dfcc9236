package com.jalratra.core.data.model;

/**
 * A request without parameters.
 */
public class NullRequest {
}
