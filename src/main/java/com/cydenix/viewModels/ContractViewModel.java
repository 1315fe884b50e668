package com.cydenix.viewModels;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.cydenix.application.CydeNixApplication;
import com.cydenix.logic.ApplicationController;
import com.cydenix.logic.ContractRepository;
import com.cydenix.model.PrivacyPolicy;
import com.cydenix.persistance.entities.Contract;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import timber.log.Timber;

public class ContractViewModel extends ViewModel {

    private final ContractRepository repository = ContractRepository.getInstance();
    private final SingleLiveEvent<Boolean> callDealerEvent = new SingleLiveEvent<>();
    private final MutableLiveData<String> policyLink = new MutableLiveData<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Contract contractToDelete;

    /**
     * Refreshes the stored contracts from the backend and checks whether a newer privacy policy
     * waits for acceptance.
     */
    public void init() {
        repository.refreshContracts();
        checkPrivacyPolicy();
    }

    public void onConnectionEstablished() {
        repository.refreshContracts();
    }

    public LiveData<Contract> getContract(int contractNumber) {
        return repository.getContract(contractNumber);
    }

    /**
     * LOADING at once, then SUCCESS when the contract has been removed from the store (ERROR when
     * it was not stored).
     */
    public LiveData<Resource<Contract>> deleteContract(Contract contract) {
        MutableLiveData<Resource<Contract>> result = new MutableLiveData<>(Resource.loading(contract));
        mainHandler.post(() -> {
            contractToDelete = null;
            if (repository.deleteContract(contract)) {
                result.setValue(Resource.success(contract));
            } else {
                result.setValue(Resource.error(new ResourceError(404, "Contract not stored"), contract));
            }
        });
        return result;
    }

    /**
     * Marks the contract the list asks to delete; the delete dialog's answer then acts on it.
     */
    public void setContractToDelete(Contract contract) {
        contractToDelete = contract;
    }

    /**
     * The contract marked for deletion when this is called (null when none is).
     */
    public LiveData<Contract> contractToDeleteLiveData() {
        return new MutableLiveData<>(contractToDelete);
    }

    public void cancelContractDeletion() {
        contractToDelete = null;
    }

    public void callDealer() {
        callDealerEvent.setValue(true);
    }

    /**
     * Fires once for each callDealer().
     */
    public LiveData<Boolean> actionCallDealer() {
        return callDealerEvent;
    }

    /**
     * Gets the policy's link when a contract is stored and the backend's privacy policy is newer
     * than the one accepted on this device (0 when none was).
     */
    public LiveData<String> showPolicyScreen() {
        return policyLink;
    }

    private void checkPrivacyPolicy() {
        if (repository.getContractsNow().isEmpty()) {
            return;
        }
        ApplicationController.getInstance().getService().getPolicyLink(CydeNixApplication.locale)
                .enqueue(new Callback<PrivacyPolicy>() {
                    @Override
                    public void onResponse(@NonNull Call<PrivacyPolicy> call, @NonNull Response<PrivacyPolicy> response) {
                        PrivacyPolicy policy = response.body();
                        if (!response.isSuccessful() || policy == null) {
                            Timber.e("Privacy policy not loaded: %d", response.code());
                            return;
                        }
                        int accepted = repository.getAcceptedPolicyVersion();
                        if (policy.getVersion() > accepted) {
                            policyLink.setValue(policy.getLink());
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<PrivacyPolicy> call, @NonNull Throwable t) {
                        Timber.e(t, "Privacy policy not loaded");
                    }
                });
    }
}
