/*
 * Drives ContractActivity's toolbar menu: help and its FAQ web page, the inbox counter, the
 * imprint and settings screens, the push-permission row and its dialog, and the redirect to the
 * privacy policy when a newer version exists. The helpers find preference rows by a tag equal to a
 * string resource, click menu items and settle, and answer the dialog that the push row opens.
 */
package com.cydenix.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cydenix.AppCase;
import com.cydenix.fragments.ContractListFragment;
import com.cydenix.logic.ContractRepository;
import com.cydenix.wms.mobile.clientapp.R;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ToolbarTest extends AppCase {

    /**
     * Rows in the current fragment carry the text of a string resource as their tag, so the lookup
     * compares against a.getString(tag), not the resource ID.
     */
    private static View tagged(ContractActivity a, int tag) {
        return current(a).requireView().findViewWithTag(a.getString(tag));
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void menu(ContractActivity a, int id) {
        shadowOf(a).clickMenuItem(id);
        settle();
    }

    private static void dialog1(ContractActivity a, int button) {
        tagged(a, R.string.preference_push).performClick();
        settle();
        ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("dialog")).requireView().findViewById(button).performClick();
        settle();
    }

    @Test
    public void faqLoadsTopicWithHeaders() throws Exception {
        ContractActivity a = launch();
        menu(a, R.id.action_help);
        tagged(a, R.string.preference_faq).performClick();
        settle();
        WebView web = a.findViewById(R.id.idWebView);
        // The page URL combines the backend's address, topic 1 and locale en. The WebView also
        // receives the dealer and locale headers.
        assertEquals("http://127.0.0.1:" + backend.port() + "/mobile/topic/1?locale=en", shadowOf(web).getLastLoadedUrl());
        assertEquals(Map.of("X-MobileAPI-Dealer", "105", "X-WMSMobileAPI-Locale", "en"),
                shadowOf(web).getLastAdditionalHttpHeaders());
        assertEquals("FAQ", a.getSupportActionBar().getTitle().toString());
        // The same URL is then fetched directly; splitting on ';' drops any charset parameter from
        // the content type.
        HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        assertEquals(200 + " text/html", page.getResponseCode() + " " + page.getContentType().split(";")[0]);
    }

    @Test
    public void inboxCounterImprintAndSettings() {
        store(1001);
        ContractActivity a = launch();
        // The counter shows 2, matching the two messages the inbox then lists. After visiting the
        // inbox and going back, the counter is hidden.
        assertEquals("2", a.txtInboxCounter.getText().toString());
        menu(a, R.id.action_inbox);
        assertEquals(2, ((RecyclerView) a.findViewById(R.id.rvMessages)).getAdapter().getItemCount());
        a.onBackPressed();
        settle();
        assertEquals(View.GONE, a.txtInboxCounter.getVisibility());
        menu(a, R.id.action_info);
        assertEquals(backend.data().getAsJsonObject("imprint").get("text").getAsString(), text(current(a).requireView(), R.id.txtContent));
        a.onBackPressed();
        menu(a, R.id.action_settings);
        assertEquals(a.getString(R.string.ReadyScreen_PushIsEnabledText), text(tagged(a, R.string.preference_push), R.id.subText));
    }

    @Test
    public void pushDisabledRowAndDialog() {
        NotificationManager nm = context().getSystemService(NotificationManager.class);
        // With notifications disabled in the shadow NotificationManager, the screen shows its
        // push-disabled row.
        shadowOf(nm).setNotificationsEnabled(false);
        ContractActivity a = launch();
        View row = a.findViewById(R.id.rlPushDisabledRow);
        assertEquals(View.VISIBLE, row.getVisibility());
        menu(a, R.id.action_settings);
        dialog1(a, R.id.btnDialogYes);
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
        shadowOf(nm).setNotificationsEnabled(true);
        // After notifications are re-enabled, a pause and resume makes the activity read the state
        // again. With them enabled, Yes in the dialog starts no settings screen.
        controller.pause().resume();
        dialog1(a, R.id.btnDialogNo);
        dialog1(a, R.id.btnDialogYes);
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(a.getString(R.string.ReadyScreen_PushIsEnabledText), text(tagged(a, R.string.preference_push), R.id.subText));
        a.onBackPressed();
        settle();
        assertEquals(View.GONE, row.getVisibility());
    }

    @Test
    public void newerPolicyRedirectsUntilAccepted() {
        store(1001);
        // An accepted version of 1 is nonzero, so launch keeps it; the activity then finishes and
        // starts PrivacyPolicyActivity.
        ContractRepository.getInstance().setAcceptedPolicyVersion(1);
        ContractActivity a = launch();
        assertTrue(a.isFinishing());
        PrivacyPolicyActivity p = Robolectric.buildActivity(PrivacyPolicyActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        settle();
        p.findViewById(R.id.idAcceptPrivacyPolicyButton).performClick();
        settle();
        assertTrue(p.isFinishing());
        Intent contracts = shadowOf(p).getNextStartedActivity();
        assertEquals(ContractActivity.class.getName(), contracts.getComponent().getClassName());
        // After acceptance this launch stays open and shows the contract list.
        a = launch(contracts);
        assertTrue(!a.isFinishing() && current(a) instanceof ContractListFragment);
    }
}
