/*
 * Holds one voucher's id, title, description and validity as plain mutable fields with getters and
 * setters. The validity is kept as text and never parsed here. Because the class is Serializable,
 * a voucher can travel in a Bundle or Intent extra.
 */
package com.cydenix.persistance.entities;

import java.io.Serializable;

public class Voucher implements Serializable {

    private int id;
    private String title;
    private String description;
    private String validity;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getValidity() {
        return validity;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }
}
