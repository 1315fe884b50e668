package com.cydenix.model.helpers;

import com.cydenix.persistance.entities.Contract;

import java.util.List;

/**
 * The refreshed contracts, and how many of the requested ones the backend did not know.
 */
public class ContractResponse {

    private List<Contract> contracts;
    private int errors;

    public List<Contract> getContracts() {
        return contracts;
    }

    public void setContracts(List<Contract> contracts) {
        this.contracts = contracts;
    }

    public int getErrors() {
        return errors;
    }

    public void setErrors(int errors) {
        this.errors = errors;
    }
}
