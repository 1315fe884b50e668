/*
 * Holds the reply to the activation call, read by ActivateContractWorker. A null status counts as
 * failure, and newContractNumber is copied onto the offer only when the status is non-null.
 */
package com.cydenix.payment.model;

import com.cydenix.persistance.entities.OfferActivation;

/**
 * SUCCESS with the number of the contract the activation created, or ERROR.
 */
public class ActivationContractResponse {

    private OfferActivation.ActivationStatus status;
    /**
     * Stays 0 when the reply omits it.
     */
    private int newContractNumber;

    public OfferActivation.ActivationStatus getStatus() {
        return status;
    }

    public void setStatus(OfferActivation.ActivationStatus status) {
        this.status = status;
    }

    public int getNewContractNumber() {
        return newContractNumber;
    }

    public void setNewContractNumber(int newContractNumber) {
        this.newContractNumber = newContractNumber;
    }
}
