/*
 * Declares no fields or methods, so an instance holds nothing.
 */
package com.cydenix.dcconnected.model;

public class ConsentResponse {
}
