package com.cydenix.viewModels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.cydenix.callbacks.SingleDealerCallback;
import com.cydenix.logic.DealerRepository;
import com.cydenix.persistance.entities.CarDealer;

import timber.log.Timber;

/**
 * The dealer shown by DealerDetailActivity (activity-scoped).
 */
public class DealerHomeViewModel extends ViewModel {

    private final MutableLiveData<CarDealer> carDealer = new MutableLiveData<>();

    public LiveData<CarDealer> getCarDealer() {
        return carDealer;
    }

    /**
     * Loads the dealer with that id from the backend into getCarDealer().
     */
    public void loadCarDealer(int dealerId) {
        DealerRepository.getInstance().getCarDealer(dealerId, new SingleDealerCallback() {
            @Override
            public void onSuccess(CarDealer dealer) {
                carDealer.setValue(dealer);
            }

            @Override
            public void onError() {
                Timber.e("Dealer %d not loaded", dealerId);
            }
        });
    }

    /**
     * Stores the shown dealer as the favourite, or drops it, and tells the backend.
     */
    public void setFavoriteDealer(boolean favorite) {
        CarDealer dealer = carDealer.getValue();
        if (dealer == null || dealer.getFavorite() == favorite) {
            return;
        }
        DealerRepository.getInstance().setFavoriteDealer(dealer, favorite);
    }
}
