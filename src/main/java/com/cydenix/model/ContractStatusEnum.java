/*
 * Lists the six states a contract's status can take.
 */
package com.cydenix.model;

public enum ContractStatusEnum {
    NEW, ACTIVE, PENDING, ENDED, UNKNOWN, CANCELLED
}
