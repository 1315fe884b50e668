/*
 * Plain value holder whose five fields are filled through the full constructor or the setters and
 * read back unchanged; mileage is a whole number and cost a double. Implementing Serializable lets
 * it go into a Bundle, as Contract does in NextMOTFragment.
 */
package com.cydenix.model;

import java.io.Serializable;

/**
 * A service-book entry to add or update for the vehicle with this VIN.
 */
public class RepairRequest implements Serializable {

    private String vin;
    private String title;
    private int mileage;
    private double cost;
    private String notes;

    /**
     * Leaves the strings null and mileage and cost at zero until the setters fill them.
     */
    public RepairRequest() {
    }

    public RepairRequest(String vin, String title, int mileage, double cost, String notes) {
        this.vin = vin;
        this.title = title;
        this.mileage = mileage;
        this.cost = cost;
        this.notes = notes;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getMileage() {
        return mileage;
    }

    public void setMileage(int mileage) {
        this.mileage = mileage;
    }

    public double getCost() {
        return cost;
    }

    public void setCost(double cost) {
        this.cost = cost;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }
}
