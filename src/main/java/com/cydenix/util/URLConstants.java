package com.cydenix.util;

/**
 * The backend's address. It is the system property "cydenix.api.url", read on each call.
 */
public final class URLConstants {

    public static final String API_URL_PROPERTY = "cydenix.api.url";
    public static final String DEFAULT_BASE_URL = "http://127.0.0.1:8080/";

    private URLConstants() {
    }

    public static String getBaseUrl() {
        return System.getProperty(API_URL_PROPERTY, DEFAULT_BASE_URL);
    }

    public static String generateStaticLink(String section, String path) {
        return getBaseUrl() + section + "/" + path;
    }
}
