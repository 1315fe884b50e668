/*
 * Declares no fields or methods, so an instance holds no state.
 */
package com.cydenix.payment.api;

public class CardPaymentType {
}
