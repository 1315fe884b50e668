/*
 * Declares no fields or methods, so an instance holds no state.
 */
package com.cydenix.persistance.entities;

import java.io.Serializable;

public class Image implements Serializable {
}
