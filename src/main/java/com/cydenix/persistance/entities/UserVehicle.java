/*
 * Describes one vehicle by identification number, make and model. It is filled either by the
 * three-argument constructor or by the no-argument one plus setters.
 */
package com.cydenix.persistance.entities;

import java.io.Serializable;

public class UserVehicle implements Serializable {

    /**
     * The underscore name also carries into the accessors getIdentification_number and
     * setIdentification_number.
     */
    private String identification_number;
    private String make;
    private String model;

    public UserVehicle() {
    }

    public UserVehicle(String identification_number, String make, String model) {
        this.identification_number = identification_number;
        this.make = make;
        this.model = model;
    }

    public String getIdentification_number() {
        return identification_number;
    }

    public void setIdentification_number(String identification_number) {
        this.identification_number = identification_number;
    }

    public String getMake() {
        return make;
    }

    public void setMake(String make) {
        this.make = make;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }
}
