package com.cydenix.model;

/**
 * One service-book (repair history) entry of a vehicle: the entry as sent, with its id.
 */
public class ServiceBookResponse extends RepairRequest {

    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
