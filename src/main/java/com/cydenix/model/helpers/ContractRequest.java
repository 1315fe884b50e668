/*
 * Sends a list of Item, each pairing one contract number with its token, so that one request
 * covers several contracts. The list reference is kept and returned as given.
 */
package com.cydenix.model.helpers;

import java.util.List;

/**
 * The contracts to refresh, each with the token login returned for it.
 */
public class ContractRequest {

    /**
     * Null until passed to the constructor or set.
     */
    private List<Item> contracts;

    public ContractRequest() {
    }

    public ContractRequest(List<Item> contracts) {
        this.contracts = contracts;
    }

    public List<Item> getContracts() {
        return contracts;
    }

    public void setContracts(List<Item> contracts) {
        this.contracts = contracts;
    }

    /**
     * One contract number with its token; built empty, it has number 0 and a null token.
     */
    public static class Item {

        private int contractNumber;
        private String token;

        public Item() {
        }

        public Item(int contractNumber, String token) {
            this.contractNumber = contractNumber;
            this.token = token;
        }

        public int getContractNumber() {
            return contractNumber;
        }

        public void setContractNumber(int contractNumber) {
            this.contractNumber = contractNumber;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }
}
