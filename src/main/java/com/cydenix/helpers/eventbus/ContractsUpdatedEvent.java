package com.cydenix.helpers.eventbus;

/**
 * Posted after each refresh of the stored contracts.
 */
public class ContractsUpdatedEvent {

    /**
     * How many contracts could not be refreshed; 0 when all were.
     */
    public int updateContractsErrors;

    public ContractsUpdatedEvent(int updateContractsErrors) {
        this.updateContractsErrors = updateContractsErrors;
    }
}
