/*
 * Turns the asynchronous registration login into a LiveData of Resource<Contract>. Each login call
 * creates its own LiveData, enqueues one Retrofit request and fills the LiveData from the
 * callback. A successful contract is also saved in ContractRepository before observers are told.
 */
package com.cydenix.register.viewModel;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.cydenix.logic.ApplicationController;
import com.cydenix.logic.ContractRepository;
import com.cydenix.model.helpers.LoginRequest;
import com.cydenix.model.helpers.LoginResponse;
import com.cydenix.persistance.entities.Contract;
import com.cydenix.viewModels.Resource;
import com.cydenix.viewModels.ResourceError;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import timber.log.Timber;

public class RegisterViewModel extends ViewModel {

    /**
     * Logs in with the contract number and its code or the vehicle's VIN. LOADING at once, then
     * SUCCESS with the contract (stored with the token the backend returned), or ERROR whose
     * error code is the HTTP status (0 when no answer came).
     */
    public LiveData<Resource<Contract>> login(String contractNumber, String contractCode, String vin) {
        // The LiveData starts in LOADING, so an observer attached right after the call sees that
        // state before the network answers.
        MutableLiveData<Resource<Contract>> result = new MutableLiveData<>(Resource.loading(null));
        ContractRepository repository = ContractRepository.getInstance();
        // The request carries the repository's screen density along with the LoginRequest built
        // from the three values; the code or the VIN may be null.
        ApplicationController.getInstance().getService()
                .login(repository.getScreenDensity(), new LoginRequest(contractNumber, contractCode, vin))
                .enqueue(new Callback<List<LoginResponse>>() {
                    @Override
                    public void onResponse(@NonNull Call<List<LoginResponse>> call,
                                           @NonNull Response<List<LoginResponse>> response) {
                        List<LoginResponse> body = response.body();
                        // Only the first list entry counts. A 2xx answer with a null or empty
                        // list, or whose first entry has no contract, is still reported as ERROR,
                        // with that response's own status code, for example 200.
                        if (response.isSuccessful() && body != null && !body.isEmpty()
                                && body.get(0).getContract() != null) {
                            Contract contract = body.get(0).getContract();
                            // The token arrives beside the contract rather than inside it, so it
                            // is copied onto the contract before storing.
                            contract.setToken(body.get(0).getToken());
                            repository.saveContract(contract);
                            result.setValue(Resource.success(contract));
                        } else {
                            Timber.e("Login failed: %d", response.code());
                            result.setValue(Resource.error(new ResourceError(response.code(), response.message()), null));
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<List<LoginResponse>> call, @NonNull Throwable t) {
                        Timber.e(t, "Login failed");
                        result.setValue(Resource.error(new ResourceError(0, t.getMessage()), null));
                    }
                });
        return result;
    }
}
