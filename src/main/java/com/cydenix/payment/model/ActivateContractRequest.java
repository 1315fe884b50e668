/*
 * Carries the contract number and VIN for the activation call. ActivateContractWorker fills it
 * from a PENDING OfferActivation, so the VIN is null when the offer was stored without one. Built
 * empty, it has contract number 0.
 */
package com.cydenix.payment.model;

/**
 * Asks the backend to activate the paid offer for this contract's vehicle.
 */
public class ActivateContractRequest {

    private int contractNumber;
    private String vehicleIdentificationNumber;

    public ActivateContractRequest() {
    }

    public ActivateContractRequest(int contractNumber, String vehicleIdentificationNumber) {
        this.contractNumber = contractNumber;
        this.vehicleIdentificationNumber = vehicleIdentificationNumber;
    }

    public int getContractNumber() {
        return contractNumber;
    }

    public void setContractNumber(int contractNumber) {
        this.contractNumber = contractNumber;
    }

    public String getVehicleIdentificationNumber() {
        return vehicleIdentificationNumber;
    }

    public void setVehicleIdentificationNumber(String vehicleIdentificationNumber) {
        this.vehicleIdentificationNumber = vehicleIdentificationNumber;
    }
}
