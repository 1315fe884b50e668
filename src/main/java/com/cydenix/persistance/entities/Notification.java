/*
 * Holds one notification tied to a contract number, with a String id, title, text and a seen flag.
 * The flag starts false and has a setter, so the same object can be updated after it is shown.
 */
package com.cydenix.persistance.entities;

import java.io.Serializable;

public class Notification implements Serializable {

    private String id;
    /**
     * An int contract number, the same type as Contract's contractNumber.
     */
    private int contract;
    private String title;
    private String text;
    private boolean seen;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getContract() {
        return contract;
    }

    public void setContract(int contract) {
        this.contract = contract;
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

    public boolean isSeen() {
        return seen;
    }

    public void setSeen(boolean seen) {
        this.seen = seen;
    }
}
