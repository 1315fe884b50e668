/*
 * Shares one selected Voucher between observers of the same ViewModel. One side sets the voucher
 * and the others read it through the LiveData. It holds nothing until the first set.
 */
package com.cydenix.viewModels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.cydenix.persistance.entities.Voucher;

/**
 * The voucher picked in the voucher list (activity-scoped).
 */
public class VoucherViewModel extends ViewModel {

    private final MutableLiveData<Voucher> selectedVoucher = new MutableLiveData<>();

    public LiveData<Voucher> getSelectedVoucher() {
        return selectedVoucher;
    }

    public void setSelectedVoucher(Voucher voucher) {
        selectedVoucher.setValue(voucher);
    }
}
