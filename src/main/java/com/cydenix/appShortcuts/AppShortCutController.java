/*
 * A single shared controller that routes the intent an activity was started with to that
 * activity's AppShortCutListener callbacks, and rebuilds the launcher's dynamic voucher shortcuts
 * from a contract list. registerActivity stores the activity as the one listener and dispatches
 * its intent once; unregister clears the listener only if it is still that same object. The
 * voucher shortcuts built here carry ACTION_VOUCHER and a contract number, which dispatch turns
 * back into onVoucherShortcut.
 */
package com.cydenix.appShortcuts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;

import com.cydenix.activities.BasicActivity;
import com.cydenix.activities.ContractActivity;
import com.cydenix.model.gcm.PushMessage;
import com.cydenix.persistance.entities.Contract;
import com.cydenix.wms.mobile.clientapp.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Hands the launcher shortcut or push message that started an activity to its listener, and keeps
 * the dynamic voucher shortcuts in step with the stored contracts.
 */
public class AppShortCutController {

    public static final String ACTION_ADD_CONTRACT = "com.cydenix.shortcut.ADD_CONTRACT";
    public static final String ACTION_DEALER = "com.cydenix.shortcut.DEALER";
    public static final String ACTION_VOUCHER = "com.cydenix.shortcut.VOUCHER";
    public static final String EXTRA_CONTRACT_NUMBER = "contract_number";
    /**
     * Shortcut ids are this prefix plus the contract number, for example voucher_1234, so each
     * contract number gets its own id.
     */
    public static final String VOUCHER_SHORTCUT_ID_PREFIX = "voucher_";

    private static AppShortCutController instance;

    private AppShortCutListener listener;
    /**
     * Compared by reference in registerActivity, so registering again with the same Intent object
     * does not dispatch it twice; held weakly so it does not keep the intent alive.
     */
    private WeakReference<Intent> lastDispatchedIntent = new WeakReference<>(null);

    private AppShortCutController() {
    }

    /**
     * Synchronized so two threads calling at once cannot create two instances.
     */
    public static synchronized AppShortCutController getInstance() {
        if (instance == null) {
            instance = new AppShortCutController();
        }
        return instance;
    }

    /**
     * Keeps the activity as the listener and dispatches its current intent, each intent once.
     */
    public <T extends Activity & AppShortCutListener> void registerActivity(T activity) {
        // Set before the early return, so the latest activity becomes the listener even when its
        // intent was already handled or is null.
        listener = activity;
        Intent intent = activity.getIntent();
        if (intent == null || intent == lastDispatchedIntent.get()) {
            return;
        }
        lastDispatchedIntent = new WeakReference<>(intent);
        dispatch(intent);
    }

    public void unregister(AppShortCutListener appShortCutListener) {
        // Identity check: an older activity unregistering after a newer one registered leaves the
        // newer listener in place.
        if (listener == appShortCutListener) {
            listener = null;
        }
    }

    /**
     * Shortcut actions take precedence over a push-message extra, and an intent with none of them
     * is ignored. listener is the activity stored just before in registerActivity.
     */
    private void dispatch(Intent intent) {
        String action = intent.getAction();
        if (ACTION_ADD_CONTRACT.equals(action)) {
            listener.onAddContractShortcut();
        } else if (ACTION_DEALER.equals(action)) {
            listener.onDealerShortcut();
        } else if (ACTION_VOUCHER.equals(action)) {
            // The number arrives as a string, as put by updateVoucherShortcuts, and is null if the
            // extra is absent.
            listener.onVoucherShortcut(intent.getStringExtra(EXTRA_CONTRACT_NUMBER));
        } else if (intent.hasExtra(BasicActivity.EXTRA_PUSH_MESSAGE)) {
            // A push extra that reads back as null is skipped, so onPushMessageReceived only ever
            // gets a non-null message.
            PushMessage pushMessage = (PushMessage) intent.getSerializableExtra(BasicActivity.EXTRA_PUSH_MESSAGE);
            if (pushMessage != null) {
                listener.onPushMessageReceived(pushMessage);
            }
        }
    }

    /**
     * One dynamic launcher shortcut per contract, opening its vouchers.
     */
    public void updateVoucherShortcuts(Context context, List<Contract> contracts) {
        List<ShortcutInfoCompat> shortcuts = new ArrayList<>();
        // The launcher takes a limited number of shortcuts per activity, the two static ones included.
        int max = ShortcutManagerCompat.getMaxShortcutCountPerActivity(context) - 2;
        // Only the first max contracts, in list order, get shortcuts; an empty list yields none.
        for (Contract contract : contracts.subList(0, Math.min(contracts.size(), max))) {
            String number = String.valueOf(contract.getContractNumber());
            Intent intent = new Intent(context, ContractActivity.class)
                    .setAction(ACTION_VOUCHER)
                    .putExtra(EXTRA_CONTRACT_NUMBER, number);
            shortcuts.add(new ShortcutInfoCompat.Builder(context, VOUCHER_SHORTCUT_ID_PREFIX + number)
                    .setShortLabel(context.getString(R.string.VoucherScreenTitle) + " " + number)
                    .setIntent(intent)
                    .build());
        }
        Timber.d("Voucher shortcuts: %d", shortcuts.size());
        // Replaces all previously published dynamic shortcuts, so contracts no longer in the list
        // lose theirs.
        ShortcutManagerCompat.setDynamicShortcuts(context, shortcuts);
    }
}
