/*
 * Created PENDING by PaymentActivity through the three-argument constructor.
 * ActivateContractWorker then sets the status and new contract number from the backend's reply.
 * ActivateContractFragment later has userActionDone marked through the repository. Being
 * Serializable lets the fragment pass the offer in a Bundle.
 */
package com.cydenix.persistance.entities;

import java.io.Serializable;

/**
 * A paid extension offer waiting for, or done with, its activation. contractNumber is the contract
 * the offer extends; newContractNumber is the one the backend created on success.
 */
public class OfferActivation implements Serializable {

    /**
     * The worker sends only PENDING offers; ERROR and SUCCESS stay as they are.
     */
    public enum ActivationStatus {
        PENDING, ERROR, SUCCESS
    }

    private int contractNumber;
    private String vehicleIdentificationNumber;
    private ActivationStatus status;
    /**
     * Stays 0 until a reply with a non-null status sets it.
     */
    private int newContractNumber;
    /**
     * The three-argument constructor leaves this false.
     */
    private boolean userActionDone;

    public OfferActivation() {
    }

    public OfferActivation(int contractNumber, String vehicleIdentificationNumber, ActivationStatus status) {
        this.contractNumber = contractNumber;
        this.vehicleIdentificationNumber = vehicleIdentificationNumber;
        this.status = status;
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

    public ActivationStatus getStatus() {
        return status;
    }

    public void setStatus(ActivationStatus status) {
        this.status = status;
    }

    public int getNewContractNumber() {
        return newContractNumber;
    }

    public void setNewContractNumber(int newContractNumber) {
        this.newContractNumber = newContractNumber;
    }

    /**
     * Kotlin sees this getter as the property userActionDone, which the fragment reads.
     */
    public boolean getUserActionDone() {
        return userActionDone;
    }

    public void setUserActionDone(boolean userActionDone) {
        this.userActionDone = userActionDone;
    }
}
