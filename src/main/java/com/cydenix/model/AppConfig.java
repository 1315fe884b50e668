/*
 * Holds the backend's switches for payment and shop rating, each a Feature object carrying one
 * enabled flag.
 */
package com.cydenix.model;

/**
 * The backend's app configuration. A feature the backend leaves out is null.
 */
public class AppConfig {

    private Feature payment;
    private Feature shopRating;

    public Feature getPayment() {
        return payment;
    }

    public void setPayment(Feature payment) {
        this.payment = payment;
    }

    public Feature getShopRating() {
        return shopRating;
    }

    public void setShopRating(Feature shopRating) {
        this.shopRating = shopRating;
    }

    /**
     * A Feature built with the no-argument constructor stays disabled until setEnabled is called.
     */
    public static class Feature {

        private boolean enabled;

        public Feature() {
        }

        public Feature(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }
}
