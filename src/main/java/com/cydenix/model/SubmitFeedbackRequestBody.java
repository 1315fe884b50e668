/*
 * Declares no fields or methods, so an instance holds no state.
 */
package com.cydenix.model;

public class SubmitFeedbackRequestBody {
}
