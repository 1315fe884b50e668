/*
 * Holds a single text value, null until it is set or parsed.
 */
package com.cydenix.model;

public class ImprintResponse {

    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
