/*
 * Holds a policy's int version and its link; the version stays 0 until set.
 */
package com.cydenix.model;

public class PrivacyPolicy {

    private int version;
    private String link;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
