/*
 * Declares no fields or methods, so an instance holds no state.
 */
package com.cydenix.model.helpers;

public class ImageLikeParams {
}
