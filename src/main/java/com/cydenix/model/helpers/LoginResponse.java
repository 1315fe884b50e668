package com.cydenix.model.helpers;

import com.cydenix.persistance.entities.Contract;

/**
 * The contract the login opened and the access token for it.
 */
public class LoginResponse {

    private Contract contract;
    private String token;

    public Contract getContract() {
        return contract;
    }

    public void setContract(Contract contract) {
        this.contract = contract;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
