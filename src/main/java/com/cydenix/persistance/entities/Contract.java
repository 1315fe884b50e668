/*
 * Holds one contract: its number, code and external id, sale and validity dates, term,
 * road-assistance text, document link, vehicle data, dealer id and login token. It has only the
 * default constructor and setters, so every field starts at 0 or null until filled.
 * PaymentActivity reads the VIN from it to build an activation offer, and LoginResponse and
 * ContractResponse carry it back from the backend.
 */
package com.cydenix.persistance.entities;

import com.cydenix.model.ContractStatusEnum;

import java.io.Serializable;

/**
 * A warranty contract as the backend sends it. Dates are the backend's "yyyy-MM-dd" strings; the
 * token is the one login returned for this contract.
 */
public class Contract implements Serializable {

    /**
     * An int here, while LoginRequest sends the same number as a string.
     */
    private int contractNumber;
    private String contractCode;
    private String externalId;
    private String dateOfSale;
    /**
     * Null until set, so comparisons with an enum constant need a null check.
     */
    private ContractStatusEnum contractStatus;
    private String term;
    /**
     * Same-format date strings order correctly as plain strings, since year, month and day are
     * zero-padded and the most significant part comes first.
     */
    private String validFrom;
    private String validTo;
    private String roadAssistance;
    private String documentUrl;
    /**
     * Copied into a new OfferActivation by PaymentActivity; when this is null the offer has no
     * VIN.
     */
    private String vin;
    private int dealerId;
    /**
     * Not transient, so any serialized copy of a Contract carries the token too.
     */
    private String token;
    private String make;
    private String model;
    private String firstRegistration;

    public int getContractNumber() {
        return contractNumber;
    }

    public void setContractNumber(int contractNumber) {
        this.contractNumber = contractNumber;
    }

    public String getContractCode() {
        return contractCode;
    }

    public void setContractCode(String contractCode) {
        this.contractCode = contractCode;
    }

    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public String getDateOfSale() {
        return dateOfSale;
    }

    public void setDateOfSale(String dateOfSale) {
        this.dateOfSale = dateOfSale;
    }

    public ContractStatusEnum getContractStatus() {
        return contractStatus;
    }

    public void setContractStatus(ContractStatusEnum contractStatus) {
        this.contractStatus = contractStatus;
    }

    public String getTerm() {
        return term;
    }

    public void setTerm(String term) {
        this.term = term;
    }

    public String getValidFrom() {
        return validFrom;
    }

    public void setValidFrom(String validFrom) {
        this.validFrom = validFrom;
    }

    public String getValidTo() {
        return validTo;
    }

    public void setValidTo(String validTo) {
        this.validTo = validTo;
    }

    public String getRoadAssistance() {
        return roadAssistance;
    }

    public void setRoadAssistance(String roadAssistance) {
        this.roadAssistance = roadAssistance;
    }

    public String getDocumentUrl() {
        return documentUrl;
    }

    public void setDocumentUrl(String documentUrl) {
        this.documentUrl = documentUrl;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public int getDealerId() {
        return dealerId;
    }

    public void setDealerId(int dealerId) {
        this.dealerId = dealerId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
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

    public String getFirstRegistration() {
        return firstRegistration;
    }

    public void setFirstRegistration(String firstRegistration) {
        this.firstRegistration = firstRegistration;
    }
}
