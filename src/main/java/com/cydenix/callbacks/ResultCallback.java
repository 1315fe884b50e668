package com.cydenix.callbacks;

/**
 * The answer of one backend call: true when it succeeded.
 */
public interface ResultCallback {
    void onResult(boolean success);
}
