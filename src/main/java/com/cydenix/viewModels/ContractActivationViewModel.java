/*
 * Exposes the repository's activation offers, each list wrapped as a SUCCESS resource, plus a flag
 * that says whether the extension started from the warranty screen. The offers LiveData is built
 * once per ViewModel with Transformations.map, so every change in the store is rewrapped and
 * nothing is loaded here.
 */
package com.cydenix.viewModels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import com.cydenix.logic.ContractRepository;
import com.cydenix.persistance.entities.OfferActivation;

import java.util.List;

public class ContractActivationViewModel extends ViewModel {

    private final LiveData<Resource<List<OfferActivation>>> activationOffers = Transformations.map(
            ContractRepository.getInstance().getActivationOffers(), offers -> Resource.success(offers));
    /**
     * Holds no value until setExtendedFromWarrantyScreen is first called. setValue must be called
     * on the main thread.
     */
    private final MutableLiveData<Boolean> extendedFromWarrantyScreen = new MutableLiveData<>();

    /**
     * The stored activation offers, following the store.
     */
    public LiveData<Resource<List<OfferActivation>>> getAllActivationOffers() {
        return activationOffers;
    }

    public LiveData<Boolean> isExtendedFromWarrantyScreen() {
        return extendedFromWarrantyScreen;
    }

    public void setExtendedFromWarrantyScreen(boolean extendedFromWarrantyScreen) {
        this.extendedFromWarrantyScreen.setValue(extendedFromWarrantyScreen);
    }
}
