/*
 * Keeps the contracts and activation offers as Gson JSON lists under two preference keys, and
 * every change to those lists reads the whole list, edits it and writes it back inside a
 * synchronized method. Two PrefsLiveData objects watch those keys, so these writes reach observers
 * of getContracts and getActivationOffers with no extra notification. refreshContracts sends every
 * stored number and token in one request, merges the answers and then runs
 * countUnreadNotifications, which posts a sticky count once every per-contract request has
 * answered. The warranty push flag is saved in the backend first and copied to the preferences
 * only on success. getInstance returns null until init runs.
 */
package com.cydenix.logic;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import com.cydenix.appShortcuts.AppShortCutController;
import com.cydenix.application.CydeNixApplication;
import com.cydenix.callbacks.ContractSizeCallback;
import com.cydenix.callbacks.ResultCallback;
import com.cydenix.helpers.eventbus.ContractsUpdatedEvent;
import com.cydenix.helpers.eventbus.UnreadNotificationEvent;
import com.cydenix.model.DeviceSettingsRequest;
import com.cydenix.model.helpers.ContractRequest;
import com.cydenix.model.helpers.ContractResponse;
import com.cydenix.model.helpers.DeviceSettingsResponse;
import com.cydenix.persistance.entities.Contract;
import com.cydenix.persistance.entities.Notification;
import com.cydenix.persistance.entities.OfferActivation;
import com.cydenix.wms.mobile.clientapp.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yc.utils.common.SharedPrefsUtil;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import timber.log.Timber;

/**
 * The stored contracts and activation offers (JSON in the app's preferences), and the backend
 * calls that refresh or change them.
 */
public class ContractRepository {

    public static final String KEY_CONTRACTS = "contracts";
    public static final String KEY_ACTIVATION_OFFERS = "activation_offers";
    public static final String KEY_PRIVACY_POLICY_VERSION = "privacy_policy_version";
    /**
     * KEY_WARRANTY_PUSH and KEY_DEVICE_SETTINGS_ID are prefixes, and the contract number is
     * appended to each to form one key per contract.
     */
    public static final String KEY_WARRANTY_PUSH = "warranty_push_settings_status";
    public static final String KEY_DEVICE_SETTINGS_ID = "device_settings_id";

    /**
     * Gson needs the full generic type; with a raw List the elements would come back as maps
     * rather than Contract objects.
     */
    private static final Type CONTRACT_LIST = new TypeToken<List<Contract>>() {
    }.getType();
    private static final Type OFFER_LIST = new TypeToken<List<OfferActivation>>() {
    }.getType();

    /**
     * Null until init runs; each init call replaces it with a new repository, and with it both
     * LiveData objects.
     */
    private static ContractRepository instance;

    private final Context context;
    private final SharedPreferences preferences;
    private final Gson gson = new Gson();
    private final LiveData<List<Contract>> contractsLiveData;
    private final LiveData<List<OfferActivation>> offersLiveData;

    private ContractRepository(Context context) {
        // Only the application context is kept, so the long-lived singleton holds no activity.
        this.context = context.getApplicationContext();
        this.preferences = SharedPrefsUtil.getPreferences(this.context);
        // Each reader parses the whole stored list again whenever its key changes.
        contractsLiveData = new PrefsLiveData<>(preferences, KEY_CONTRACTS, this::getContractsNow);
        offersLiveData = new PrefsLiveData<>(preferences, KEY_ACTIVATION_OFFERS, this::getActivationOffersNow);
    }

    public static synchronized void init(Context context) {
        instance = new ContractRepository(context);
    }

    public static synchronized ContractRepository getInstance() {
        return instance;
    }

    /**
     * The screen-size header the backend wants.
     */
    public String getScreenDensity() {
        return context.getString(R.string.image_density);
    }

    // Contracts

    public void getContractSize(ContractSizeCallback callback) {
        // Parses the store and answers at once on the calling thread, with no backend call.
        callback.onContractSize(getContractsNow().size());
    }

    /**
     * The stored contracts, following the store.
     */
    public LiveData<List<Contract>> getContracts() {
        return contractsLiveData;
    }

    /**
     * Each call parses the JSON anew, so the returned list and its contracts are fresh objects the
     * caller may change without touching the store until they are saved. When the key is missing
     * the parse gives null and an empty list comes back.
     */
    public synchronized List<Contract> getContractsNow() {
        List<Contract> contracts = gson.fromJson(preferences.getString(KEY_CONTRACTS, null), CONTRACT_LIST);
        return contracts != null ? contracts : new ArrayList<>();
    }

    /**
     * The stored contract with that number (null when there is none), following the store.
     */
    public LiveData<Contract> getContract(int contractNumber) {
        // Each call makes a new mapped LiveData that runs find on every list the store emits, so
        // its value turns null once the contract is deleted.
        return Transformations.map(contractsLiveData, contracts -> find(contracts, contractNumber));
    }

    /**
     * Parses the whole list on every call and returns the first contract with that number, or
     * null.
     */
    public Contract getContractNow(int contractNumber) {
        return find(getContractsNow(), contractNumber);
    }

    /**
     * Stores the contract, replacing the stored one with the same number.
     */
    public synchronized void saveContract(Contract contract) {
        // Read, edit and write share one lock with deleteContract and storeRefreshed, so two
        // concurrent changes do not drop each other. Example: stored numbers [7, 9]; saving 9
        // replaces index 1, and saving 12 then gives [7, 9, 12].
        List<Contract> contracts = getContractsNow();
        int index = indexOf(contracts, contract.getContractNumber());
        if (index >= 0) {
            contracts.set(index, contract);
        } else {
            contracts.add(contract);
        }
        writeContracts(contracts);
    }

    /**
     * Removes the contract with that number; false when none was stored.
     */
    public synchronized boolean deleteContract(Contract contract) {
        List<Contract> contracts = getContractsNow();
        // Matching is by number only, so the argument need not be the stored instance.
        int index = indexOf(contracts, contract.getContractNumber());
        if (index < 0) {
            return false;
        }
        contracts.remove(index);
        writeContracts(contracts);
        return true;
    }

    private void writeContracts(List<Contract> contracts) {
        // apply() updates the in-memory preferences at once and writes to disk later, so the next
        // getContractsNow already sees this list and the PrefsLiveData listener fires. The app
        // shortcuts are then rebuilt from the same list after every contract write.
        preferences.edit().putString(KEY_CONTRACTS, gson.toJson(contracts, CONTRACT_LIST)).apply();
        AppShortCutController.getInstance().updateVoucherShortcuts(context, contracts);
    }

    /**
     * Asks the backend for every stored contract, stores the answers and posts a
     * ContractsUpdatedEvent with the number of contracts that could not be refreshed; then counts
     * the unseen notifications.
     */
    public void refreshContracts() {
        // The request is built from this snapshot; the answer is merged later into whatever is
        // stored by then.
        List<Contract> stored = getContractsNow();
        if (stored.isEmpty()) {
            // With nothing stored no request is made, but listeners still get a zero-error event
            // followed by the unread count.
            EventBus.getDefault().post(new ContractsUpdatedEvent(0));
            countUnreadNotifications();
            return;
        }
        List<ContractRequest.Item> items = new ArrayList<>();
        for (Contract contract : stored) {
            items.add(new ContractRequest.Item(contract.getContractNumber(), contract.getToken()));
        }
        // All contracts go in one request; the first stored contract's token is passed as the
        // call's own token argument.
        ApplicationController.getInstance().getService()
                .fetchData(getScreenDensity(), stored.get(0).getToken(), CydeNixApplication.locale,
                        new ContractRequest(items))
                .enqueue(new Callback<ContractResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<ContractResponse> call,
                                           @NonNull Response<ContractResponse> response) {
                        ContractResponse body = response.body();
                        // A failed status or empty body counts every sent contract as an error, so
                        // 3 contracts sent gives ContractsUpdatedEvent(3).
                        if (!response.isSuccessful() || body == null) {
                            Timber.e("Contracts not refreshed: %d", response.code());
                            contractsRefreshed(items.size());
                            return;
                        }
                        // A body without a contract list stores nothing, yet the error count the
                        // backend reported is still posted.
                        if (body.getContracts() != null) {
                            storeRefreshed(body.getContracts());
                        }
                        contractsRefreshed(body.getErrors());
                    }

                    @Override
                    public void onFailure(@NonNull Call<ContractResponse> call, @NonNull Throwable t) {
                        Timber.e(t, "Contracts not refreshed");
                        // A transport failure also counts every sent contract as an error.
                        contractsRefreshed(items.size());
                    }
                });
    }

    /**
     * Stores the backend's answers; a contract keeps its token when the answer has none.
     */
    private synchronized void storeRefreshed(List<Contract> refreshed) {
        // Re-reads the store under the lock, so contracts saved while the request was running are
        // kept.
        List<Contract> contracts = getContractsNow();
        for (Contract contract : refreshed) {
            int index = indexOf(contracts, contract.getContractNumber());
            // Answered contracts that are no longer stored are skipped, so a contract deleted
            // during the request is not brought back.
            if (index >= 0) {
                if (contract.getToken() == null) {
                    // The answer's own object is changed to carry the stored token, which later
                    // refreshes and device-settings calls send.
                    contract.setToken(contracts.get(index).getToken());
                }
                contracts.set(index, contract);
            }
        }
        // Writes even when nothing matched; PrefsLiveData only re-emits when the stored JSON text
        // actually changed.
        writeContracts(contracts);
    }

    private void contractsRefreshed(int errors) {
        // Every ending of refreshContracts posts the refresh event first and then starts the
        // unread count.
        EventBus.getDefault().post(new ContractsUpdatedEvent(errors));
        countUnreadNotifications();
    }

    // Notifications

    /**
     * Counts the unseen notifications of every stored contract and posts an
     * UnreadNotificationEvent with the sum.
     */
    public void countUnreadNotifications() {
        List<Contract> contracts = getContractsNow();
        if (contracts.isEmpty()) {
            // Sticky, so a subscriber that registers later still receives the latest count.
            EventBus.getDefault().postSticky(new UnreadNotificationEvent(0));
            return;
        }
        // One-element arrays act as counters the anonymous callbacks can change, since captured
        // locals must stay effectively final.
        int[] unread = {0};
        int[] answers = {0};
        for (Contract contract : contracts) {
            ApplicationController.getInstance().getService()
                    .getNotifications(contract.getContractNumber())
                    .enqueue(new Callback<List<Notification>>() {
                        @Override
                        public void onResponse(@NonNull Call<List<Notification>> call,
                                               @NonNull Response<List<Notification>> response) {
                            // An unsuccessful or empty answer adds nothing to the count but still
                            // counts as answered.
                            if (response.isSuccessful() && response.body() != null) {
                                for (Notification notification : response.body()) {
                                    if (!notification.isSeen()) {
                                        unread[0]++;
                                    }
                                }
                            }
                            answered();
                        }

                        @Override
                        public void onFailure(@NonNull Call<List<Notification>> call, @NonNull Throwable t) {
                            Timber.e(t, "Notifications not loaded");
                            answered();
                        }

                        private void answered() {
                            // The event is posted once, when the answers reach the number of
                            // contracts read at the start. Example: 3 contracts, 2 unseen in the
                            // first, 1 in the second and the third failing; after the third answer
                            // the event carries 3.
                            answers[0]++;
                            if (answers[0] == contracts.size()) {
                                EventBus.getDefault().postSticky(new UnreadNotificationEvent(unread[0]));
                            }
                        }
                    });
        }
    }

    // Warranty push setting

    /**
     * Saves the contract's warranty push flag in the backend's device settings (updating the
     * record this device created, or creating one where there is none) and, when that succeeds,
     * in the preferences.
     */
    public void setWarrantyPushEnabled(Contract contract, boolean enabled, ResultCallback callback) {
        String density = getScreenDensity();
        String token = contract.getToken();
        DeviceSettingsRequest request = new DeviceSettingsRequest(contract.getContractNumber(), enabled);
        // The backend record id is stored per contract, so contract 1234 uses key
        // device_settings_id1234.
        String idKey = KEY_DEVICE_SETTINGS_ID + contract.getContractNumber();
        // Without a stored id there is no record to update, so one is created.
        if (!preferences.contains(idKey)) {
            createDeviceSettings(density, token, request, callback);
            return;
        }
        ApplicationController.getInstance().getService()
                .updateDeviceSettings(density, token, request, preferences.getLong(idKey, 0))
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                        // A 404 means the backend no longer knows the stored id, so a new record
                        // is created and its id overwrites the stored one. Any other failed status
                        // reports false and leaves the stored flag unchanged.
                        if (response.code() == 404) {
                            createDeviceSettings(density, token, request, callback);
                        } else {
                            pushSettingSaved(request, response.isSuccessful(), callback);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                        Timber.e(t, "Device settings not updated");
                        callback.onResult(false);
                    }
                });
    }

    private void createDeviceSettings(String density, String token, DeviceSettingsRequest request,
                                      ResultCallback callback) {
        ApplicationController.getInstance().getService()
                .createDeviceSettings(density, token, request)
                .enqueue(new Callback<DeviceSettingsResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<DeviceSettingsResponse> call,
                                           @NonNull Response<DeviceSettingsResponse> response) {
                        DeviceSettingsResponse body = response.body();
                        if (response.isSuccessful() && body != null) {
                            // The id is kept only after a successful answer with a body, so the
                            // next change updates this record instead of creating another.
                            preferences.edit().putLong(KEY_DEVICE_SETTINGS_ID + request.getContractNumber(),
                                    body.getId()).apply();
                        }
                        pushSettingSaved(request, response.isSuccessful() && body != null, callback);
                    }

                    @Override
                    public void onFailure(@NonNull Call<DeviceSettingsResponse> call, @NonNull Throwable t) {
                        Timber.e(t, "Device settings not created");
                        callback.onResult(false);
                    }
                });
    }

    private void pushSettingSaved(DeviceSettingsRequest request, boolean success, ResultCallback callback) {
        if (success) {
            // The stored flag follows the backend: it is written only after the backend accepted
            // the change, under the contract's own key.
            SharedPrefsUtil.setBoolean(context, KEY_WARRANTY_PUSH + request.getContractNumber(),
                    request.isPushEnabled());
        }
        callback.onResult(success);
    }

    // Privacy policy

    /**
     * The privacy policy version accepted on this device; 0 when none was.
     */
    public int getAcceptedPolicyVersion() {
        return SharedPrefsUtil.getInt(context, KEY_PRIVACY_POLICY_VERSION, 0);
    }

    public void setAcceptedPolicyVersion(int version) {
        SharedPrefsUtil.setInt(context, KEY_PRIVACY_POLICY_VERSION, version);
    }

    // Activation offers

    /**
     * The stored activation offers, following the store.
     */
    public LiveData<List<OfferActivation>> getActivationOffers() {
        return offersLiveData;
    }

    public synchronized List<OfferActivation> getActivationOffersNow() {
        // Parsed anew on every call, so a missing key yields an empty list and callers get fresh
        // objects.
        List<OfferActivation> offers = gson.fromJson(preferences.getString(KEY_ACTIVATION_OFFERS, null), OFFER_LIST);
        return offers != null ? offers : new ArrayList<>();
    }

    /**
     * Stores the offer, replacing the stored one for the same contract.
     */
    public synchronized void saveActivationOffer(OfferActivation offer) {
        List<OfferActivation> offers = getActivationOffersNow();
        int index = -1;
        // The loop does not stop at a match, so if several stored offers share the number the last
        // of them is replaced.
        for (int i = 0; i < offers.size(); i++) {
            if (offers.get(i).getContractNumber() == offer.getContractNumber()) {
                index = i;
            }
        }
        if (index >= 0) {
            offers.set(index, offer);
        } else {
            offers.add(offer);
        }
        // Unlike writeContracts, this write leaves the app shortcuts as they are.
        preferences.edit().putString(KEY_ACTIVATION_OFFERS, gson.toJson(offers, OFFER_LIST)).apply();
    }

    /**
     * Marks that the user has seen the outcome of the offer, so its banner no longer shows.
     */
    public void markOfferUserActionDone(OfferActivation offer) {
        // The caller's object is changed as well, not only the stored copy.
        offer.setUserActionDone(true);
        saveActivationOffer(offer);
    }

    private static Contract find(List<Contract> contracts, int contractNumber) {
        int index = indexOf(contracts, contractNumber);
        return index >= 0 ? contracts.get(index) : null;
    }

    /**
     * Linear scan that returns the index of the first match; a null list or no match gives -1.
     */
    private static int indexOf(List<Contract> contracts, int contractNumber) {
        if (contracts == null) {
            return -1;
        }
        for (int i = 0; i < contracts.size(); i++) {
            if (contracts.get(i).getContractNumber() == contractNumber) {
                return i;
            }
        }
        return -1;
    }
}
