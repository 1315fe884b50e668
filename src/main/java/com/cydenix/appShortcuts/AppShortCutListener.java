package com.cydenix.appShortcuts;

import androidx.annotation.NonNull;

import com.cydenix.model.gcm.PushMessage;

/**
 * What an activity does with the launcher shortcuts and push messages that started it.
 */
public interface AppShortCutListener {
    void onAddContractShortcut();

    void onDealerShortcut();

    void onVoucherShortcut(String contractNumber);

    void onPushMessageReceived(@NonNull PushMessage pushMessage);
}
