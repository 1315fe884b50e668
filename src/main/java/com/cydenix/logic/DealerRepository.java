/*
 * Loads the dealer list from the backend and marks the favourite by comparing each dealer's id
 * with the dealer stored in the preferences as JSON. getCarDealer reuses the full list call and
 * picks one dealer from it, while getFavoriteShopIfExists answers from the store alone.
 * setFavoriteDealer changes the store first and then tells the backend without waiting for or
 * acting on its answer. getInstance returns null until init runs.
 */
package com.cydenix.logic;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.cydenix.callbacks.DealersCallback;
import com.cydenix.callbacks.SingleDealerCallback;
import com.cydenix.model.helpers.FavoriteShopParams;
import com.cydenix.persistance.entities.CarDealer;
import com.google.gson.Gson;
import com.yc.utils.common.SharedPrefsUtil;

import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import timber.log.Timber;

/**
 * The dealers from the backend, and the dealer the user chose as favourite (JSON in the app's
 * preferences).
 */
public class DealerRepository {

    /**
     * Holds at most one dealer as JSON; when the key is absent there is no favourite.
     */
    public static final String KEY_FAVORITE_DEALER = "favorite_dealer";

    private static DealerRepository instance;

    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    private DealerRepository(Context context) {
        // Only the application context is used, so the singleton holds no activity.
        preferences = SharedPrefsUtil.getPreferences(context.getApplicationContext());
    }

    public static synchronized void init(Context context) {
        instance = new DealerRepository(context);
    }

    public static synchronized DealerRepository getInstance() {
        return instance;
    }

    /**
     * The dealers from the backend, the favourite one marked.
     */
    public void getCarDealers(DealersCallback callback) {
        ApplicationController.getInstance().getService().getCarDealers().enqueue(new Callback<List<CarDealer>>() {
            @Override
            public void onResponse(@NonNull Call<List<CarDealer>> call, @NonNull Response<List<CarDealer>> response) {
                List<CarDealer> dealers = response.body();
                // A failed status or empty body calls onError, and the callback never gets a
                // partial list.
                if (!response.isSuccessful() || dealers == null) {
                    Timber.e("Dealers not loaded: %d", response.code());
                    callback.onError();
                    return;
                }
                CarDealer favorite = getFavoriteDealer();
                for (CarDealer dealer : dealers) {
                    // Every dealer's flag is reset, true only for the stored favourite's id.
                    // Example: favourite 12 stored and the list [5, 12, 30] arrives; only 12 is
                    // marked.
                    dealer.setFavorite(favorite != null && favorite.getDealerId() == dealer.getDealerId());
                }
                callback.onSuccess(dealers);
            }

            @Override
            public void onFailure(@NonNull Call<List<CarDealer>> call, @NonNull Throwable t) {
                Timber.e(t, "Dealers not loaded");
                callback.onError();
            }
        });
    }

    /**
     * The dealer with that id from the backend; onError when the backend does not list it.
     */
    public void getCarDealer(int dealerId, SingleDealerCallback callback) {
        // Fetches the whole list and picks the first dealer with the id; a backend failure and an
        // unknown id both end in onError.
        getCarDealers(new DealersCallback() {
            @Override
            public void onSuccess(List<CarDealer> carDealers) {
                for (CarDealer dealer : carDealers) {
                    if (dealer.getDealerId() == dealerId) {
                        callback.onSuccess(dealer);
                        return;
                    }
                }
                callback.onError();
            }

            @Override
            public void onError() {
                callback.onError();
            }
        });
    }

    /**
     * onSuccess with the dealer stored as favourite, else onError.
     */
    public void getFavoriteShopIfExists(SingleDealerCallback callback) {
        // Answers at once from the store, with no backend call.
        CarDealer favorite = getFavoriteDealer();
        if (favorite != null) {
            callback.onSuccess(favorite);
        } else {
            callback.onError();
        }
    }

    private CarDealer getFavoriteDealer() {
        // Null when nothing is stored; otherwise the dealer as it was saved, not as the backend
        // lists it now.
        return gson.fromJson(preferences.getString(KEY_FAVORITE_DEALER, null), CarDealer.class);
    }

    /**
     * Stores the dealer as the favourite (or drops it as such) and tells the backend.
     */
    public void setFavoriteDealer(CarDealer carDealer, boolean favorite) {
        carDealer.setFavorite(favorite);
        if (favorite) {
            // Saving overwrites any earlier favourite, so only one is kept.
            preferences.edit().putString(KEY_FAVORITE_DEALER, gson.toJson(carDealer)).apply();
        } else {
            CarDealer stored = getFavoriteDealer();
            // Only the stored favourite itself is removed; unmarking a different dealer leaves it
            // in place.
            if (stored != null && stored.getDealerId() == carDealer.getDealerId()) {
                preferences.edit().remove(KEY_FAVORITE_DEALER).apply();
            }
        }
        // Runs after the local change; the answer is only logged and the store is not changed back
        // on failure.
        ApplicationController.getInstance().getService()
                .setFavoriteShop(new FavoriteShopParams(carDealer.getDealerId(), favorite))
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                        Timber.d("Favourite shop sent: %d", response.code());
                    }

                    @Override
                    public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                        Timber.e(t, "Favourite shop not sent");
                    }
                });
    }
}
