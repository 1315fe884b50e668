/*
 * Holds a device-settings record's key as a long, matching DeviceSettingsResponse.id, with the
 * contract number it belongs to and whether pushes are on. Built empty, it has id 0 and pushes off
 * until the setters run.
 */
package com.cydenix.persistance.entities;

import java.io.Serializable;

/**
 * The backend's device-settings record of one contract: its key and the warranty push flag.
 */
public class DeviceSettings implements Serializable {

    private long id;
    private int contractNumber;
    private boolean pushEnabled;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getContractNumber() {
        return contractNumber;
    }

    public void setContractNumber(int contractNumber) {
        this.contractNumber = contractNumber;
    }

    public boolean isPushEnabled() {
        return pushEnabled;
    }

    public void setPushEnabled(boolean pushEnabled) {
        this.pushEnabled = pushEnabled;
    }
}
