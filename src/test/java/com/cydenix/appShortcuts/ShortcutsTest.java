/*
 * Checks how ContractActivity reacts to three kinds of entry: the static shortcuts declared in the
 * shortcuts XML, the dynamic voucher shortcut that exists while a contract is stored, and push
 * messages delivered as new intents. The push helper sets the payment feature flag, builds the
 * push start intent and feeds it to the running activity through the controller.
 */
package com.cydenix.appShortcuts;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Bundle;

import androidx.core.content.pm.ShortcutManagerCompat;

import com.cydenix.AppCase;
import com.cydenix.activities.ContractActivity;
import com.cydenix.fragments.ContractListFragment;
import com.cydenix.fragments.InboxFragment;
import com.cydenix.fragments.VoucherFragment;
import com.cydenix.logic.ApplicationController;
import com.cydenix.logic.ContractRepository;
import com.cydenix.logic.DealerRepository;
import com.cydenix.model.AppConfig;
import com.cydenix.model.gcm.PushMessage;
import com.cydenix.persistance.entities.CarDealer;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ShortcutsTest extends AppCase {

    void push(ContractActivity a, boolean paymentEnabled) {
        ApplicationController.getInstance().getAppConfig().setPayment(new AppConfig.Feature(paymentEnabled));
        ContractActivity.startWithPush(a, new PushMessage(1001, 1, "Extend", "Your warranty ends soon"));
        controller.newIntent(shadowOf(a).getNextStartedActivity());
        settle();
    }

    @Test
    public void staticShortcuts() throws Exception {
        Resources res = context().getResources();
        XmlResourceParser xml = res.getXml(res.getIdentifier("shortcuts", "xml", context().getPackageName()));
        List<Intent> shortcuts = new ArrayList<>();
        // Collects every intent element of the shortcuts resource in document order, so indexes 0
        // and 1 follow the XML.
        for (int e; (e = xml.next()) != XmlResourceParser.END_DOCUMENT; ) {
            if (e == XmlResourceParser.START_TAG && xml.getName().equals("intent")) shortcuts.add(Intent.parseIntent(res, xml, xml));
        }
        // Without a favourite dealer, the second shortcut starts nothing. Once the backend's
        // second dealer is the favourite, it starts an activity with dealer_id 106.
        assertNull(shadowOf(launch(shortcuts.get(1))).getNextStartedActivity());
        DealerRepository.getInstance().setFavoriteDealer(new Gson().fromJson(backend.data().getAsJsonArray("dealers").get(1), CarDealer.class), true);
        assertEquals(106, shadowOf(launch(new Intent(shortcuts.get(1)))).getNextStartedActivity().getIntExtra("dealer_id", 0));
        assertEquals("com.cydenix.register.RegisterActivity",
                shadowOf(launch(shortcuts.get(0))).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void voucherShortcut() {
        store(1001);
        // Storing a contract adds a dynamic shortcut that opens the voucher screen. Deleting the
        // contract removes all dynamic shortcuts, and the same intent without extras falls back to
        // the list.
        Intent shortcut = ShortcutManagerCompat.getDynamicShortcuts(context()).get(0).getIntent();
        assertTrue(current(launch(shortcut)) instanceof VoucherFragment);
        ContractRepository.getInstance().deleteContract(store(1001));
        assertTrue(ShortcutManagerCompat.getDynamicShortcuts(context()).isEmpty());
        assertTrue(current(launch(new Intent(shortcut).replaceExtras((Bundle) null))) instanceof ContractListFragment);
    }

    @Test
    public void pushOpensPaymentOrInbox() {
        store(1001);
        ContractActivity a = launch();
        push(a, true);
        // With payment enabled, the push starts an activity for contract 1001 and is consumed, so
        // a later lifecycle restart and a new contract start nothing more.
        assertEquals(1001, shadowOf(a).getNextStartedActivity().getIntExtra("contract_number", 0));
        assertFalse(a.hasPushMessage());
        controller.pause().stop().restart().resume();
        store(1002);
        settle();
        assertNull(shadowOf(a).getNextStartedActivity());
        push(a, false);
        // With payment disabled, the same push opens the inbox instead.
        assertTrue(current(a) instanceof InboxFragment);
    }
}
