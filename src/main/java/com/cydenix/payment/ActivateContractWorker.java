/*
 * Runs as a WorkManager job that walks the repository's activation offers and skips any that are
 * not PENDING. Each remaining offer is sent synchronously with its contract number and VIN. A
 * successful reply that has a status sets that status and the new contract number; any other reply
 * sets ERROR. Each offer is saved before the next is sent, so an IOException ends the run with
 * retry and keeps the answers already saved.
 */
package com.cydenix.payment;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.cydenix.application.CydeNixApplication;
import com.cydenix.logic.ApplicationController;
import com.cydenix.logic.ContractRepository;
import com.cydenix.payment.model.ActivateContractRequest;
import com.cydenix.payment.model.ActivationContractResponse;
import com.cydenix.persistance.entities.OfferActivation;

import java.io.IOException;

import retrofit2.Response;
import timber.log.Timber;

/**
 * Asks the backend to activate each pending offer and stores its answer on the offer: SUCCESS
 * with the new contract number, or ERROR.
 */
public class ActivateContractWorker extends Worker {

    public ActivateContractWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        ContractRepository repository = ContractRepository.getInstance();
        for (OfferActivation offer : repository.getActivationOffersNow()) {
            // SUCCESS and ERROR offers are final here, so a later run never resends them.
            if (offer.getStatus() != OfferActivation.ActivationStatus.PENDING) {
                continue;
            }
            try {
                // execute() blocks; doWork runs on a WorkManager background thread, where a
                // blocking call is allowed.
                Response<ActivationContractResponse> response = ApplicationController.getInstance().getService()
                        .activateContract(CydeNixApplication.locale,
                                new ActivateContractRequest(offer.getContractNumber(),
                                        offer.getVehicleIdentificationNumber()))
                        .execute();
                ActivationContractResponse body = response.body();
                // A non-2xx code, a missing body or a null status all count as failure.
                if (response.isSuccessful() && body != null && body.getStatus() != null) {
                    // If the reply itself says PENDING, the offer stays PENDING and is sent again
                    // on the next run.
                    offer.setStatus(body.getStatus());
                    // Copied for any non-null status, ERROR included.
                    offer.setNewContractNumber(body.getNewContractNumber());
                } else {
                    offer.setStatus(OfferActivation.ActivationStatus.ERROR);
                }
                Timber.d("Offer for contract %d: %s", offer.getContractNumber(), offer.getStatus());
                repository.saveActivationOffer(offer);
            } catch (IOException e) {
                Timber.e(e, "Activation not sent");
                // Offers after the failing one stay unsent in this run; WorkManager reschedules
                // the whole job with its backoff.
                return Result.retry();
            }
        }
        return Result.success();
    }
}
