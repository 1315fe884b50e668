/*
 * Declares a message response type that holds no fields.
 */
package com.cydenix.model;

public class MessageResponse {
}
