/*
 * Result of a dealer-list request: dealers on success, otherwise a bare error.
 */
package com.cydenix.callbacks;

import com.cydenix.persistance.entities.CarDealer;

import java.util.List;

public interface DealersCallback {
    void onSuccess(List<CarDealer> carDealers);

    void onError();
}
