/*
 * Request states that Resource carries and observers switch on.
 */
package com.cydenix.viewModels;

public enum Status {
    SUCCESS,
    ERROR,
    LOADING
}
