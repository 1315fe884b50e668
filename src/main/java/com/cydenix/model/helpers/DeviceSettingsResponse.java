package com.cydenix.model.helpers;

/**
 * The key of the device-settings record the backend created; later updates send it as "id".
 */
public class DeviceSettingsResponse {

    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
