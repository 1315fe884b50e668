/*
 * Single-method callback that hands over a count of contracts.
 */
package com.cydenix.callbacks;

public interface ContractSizeCallback {
    void onContractSize(int contractSize);
}
