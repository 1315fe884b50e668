/*
 * Keeps a vehicle's service-book entries as one list, stored and returned as the same reference
 * without copying.
 */
package com.cydenix.model;

import java.util.List;

/**
 * The service book of one vehicle.
 */
public class ServiceBookHistoryResponse {

    private List<ServiceBookResponse> history;

    public List<ServiceBookResponse> getHistory() {
        return history;
    }

    public void setHistory(List<ServiceBookResponse> history) {
        this.history = history;
    }
}
