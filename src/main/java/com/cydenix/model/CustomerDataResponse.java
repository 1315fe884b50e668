/*
 * Declares a response type that carries no fields and so no data.
 */
package com.cydenix.model;

public class CustomerDataResponse {
}
