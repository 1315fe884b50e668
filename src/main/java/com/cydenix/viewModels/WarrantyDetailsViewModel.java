/*
 * Holds a warranty's contract and actions. Once the contract number is set, the contract LiveData
 * follows that stored contract. Two one-shot events signal requests to open the PDF or to start
 * payment. setPushEnabled reads the current number synchronously, so it only acts after
 * setContractNumber.
 */
package com.cydenix.viewModels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import com.cydenix.logic.ContractRepository;
import com.cydenix.persistance.entities.Contract;

public class WarrantyDetailsViewModel extends ViewModel {

    private final ContractRepository repository = ContractRepository.getInstance();
    private final MutableLiveData<Integer> contractNumber = new MutableLiveData<>();
    /**
     * switchMap moves to the repository's LiveData for each new number, so observers of contract
     * never need to subscribe again. Until a number is set, it emits nothing.
     */
    private final LiveData<Contract> contract =
            Transformations.switchMap(contractNumber, number -> repository.getContract(number));
    private final SingleLiveEvent<Boolean> openPdfEvent = new SingleLiveEvent<>();
    private final SingleLiveEvent<Boolean> initPaymentEvent = new SingleLiveEvent<>();

    public void setContractNumber(int contractNumber) {
        this.contractNumber.setValue(contractNumber);
    }

    /**
     * The stored contract with the number set, following the store.
     */
    public LiveData<Contract> getContract() {
        return contract;
    }

    public LiveData<Boolean> openPdfEvent() {
        return openPdfEvent;
    }

    public void openPdfDocument() {
        openPdfEvent.setValue(true);
    }

    public LiveData<Boolean> initPaymentEvent() {
        return initPaymentEvent;
    }

    public void goToPayment() {
        initPaymentEvent.setValue(true);
    }

    public boolean isValidContent(String content) {
        return content != null && !content.trim().isEmpty();
    }

    /**
     * Saves the contract's warranty push flag with the backend; the answer is true when that
     * succeeded, false otherwise.
     */
    public LiveData<Boolean> setPushEnabled(boolean enabled) {
        MutableLiveData<Boolean> result = new MutableLiveData<>();
        Integer number = contractNumber.getValue();
        // Uses the synchronous store lookup. With no number set, or no stored contract, the answer
        // is false at once and the backend is not called.
        Contract stored = number != null ? repository.getContractNow(number) : null;
        if (stored == null) {
            result.setValue(false);
            return result;
        }
        repository.setWarrantyPushEnabled(stored, enabled, result::setValue);
        return result;
    }
}
