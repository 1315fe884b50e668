/*
 * Declares a feedback response type that holds no fields.
 */
package com.cydenix.model;

public class FeedbackResponse {
}
