/*
 * Carries login input as three strings. The contract number is text here, while Contract keeps it
 * as an int.
 */
package com.cydenix.model.helpers;

/**
 * The contract number with either its code or the vehicle's VIN.
 */
public class LoginRequest {

    private String contractNumber;
    private String contractCode;
    private String vin;

    public LoginRequest() {
    }

    /**
     * Stores all three as given, nulls included; nothing in this class requires that a code or a
     * VIN be present.
     */
    public LoginRequest(String contractNumber, String contractCode, String vin) {
        this.contractNumber = contractNumber;
        this.contractCode = contractCode;
        this.vin = vin;
    }

    public String getContractNumber() {
        return contractNumber;
    }

    public void setContractNumber(String contractNumber) {
        this.contractNumber = contractNumber;
    }

    public String getContractCode() {
        return contractCode;
    }

    public void setContractCode(String contractCode) {
        this.contractCode = contractCode;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }
}
