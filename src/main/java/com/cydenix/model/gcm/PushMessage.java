/*
 * Carries one push message tied to a contract number, with title, text and an int extension flag.
 * It can be built empty and filled through setters, or built whole through the four-argument
 * constructor. Being Serializable, it can be written to an object stream together with its
 * strings.
 */
package com.cydenix.model.gcm;

import java.io.Serializable;

/**
 * A push message as the inbox shows it. extension is 1 for an extension offer, else 0.
 */
public class PushMessage implements Serializable {

    private int contractNumber;
    private int extension;
    private String title;
    private String text;

    /**
     * Leaves both numbers at 0 and both strings null until the setters run.
     */
    public PushMessage() {
    }

    public PushMessage(int contractNumber, int extension, String title, String text) {
        this.contractNumber = contractNumber;
        this.extension = extension;
        this.title = title;
        this.text = text;
    }

    public int getContractNumber() {
        return contractNumber;
    }

    public void setContractNumber(int contractNumber) {
        this.contractNumber = contractNumber;
    }

    /**
     * Returns the raw int flag, not a boolean, so callers compare it with 1 rather than test it as
     * true or false.
     */
    public int isExtension() {
        return extension;
    }

    public void setExtension(int extension) {
        this.extension = extension;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
