/*
 * Carries a contract number and its push flag; ContractRepository sends it to create or update
 * device settings and, after success, stores the flag from it under that number.
 */
package com.cydenix.model;

public class DeviceSettingsRequest {

    private int contractNumber;
    private boolean pushEnabled;

    public DeviceSettingsRequest() {
    }

    public DeviceSettingsRequest(int contractNumber, boolean pushEnabled) {
        this.contractNumber = contractNumber;
        this.pushEnabled = pushEnabled;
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
