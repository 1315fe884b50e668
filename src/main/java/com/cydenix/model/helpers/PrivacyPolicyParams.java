/*
 * Holds an int policy version and a list of token strings, both stored as given. Built empty, it
 * has version 0 and a null list.
 */
package com.cydenix.model.helpers;

import java.util.List;

/**
 * The accepted policy version, with the token of each stored contract.
 */
public class PrivacyPolicyParams {

    private int version;
    private List<String> tokens;

    public PrivacyPolicyParams() {
    }

    public PrivacyPolicyParams(int version, List<String> tokens) {
        this.version = version;
        this.tokens = tokens;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public List<String> getTokens() {
        return tokens;
    }

    public void setTokens(List<String> tokens) {
        this.tokens = tokens;
    }
}
