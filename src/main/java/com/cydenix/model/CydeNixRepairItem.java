/*
 * Declares a repair item type with no fields or behaviour.
 */
package com.cydenix.model;

public class CydeNixRepairItem {
}
