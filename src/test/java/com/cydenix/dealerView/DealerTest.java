/*
 * Drives the dealer screens through Robolectric: each test launches ContractActivity, taps a
 * control and checks the started intent, the shown fragment or a view's text.
 * detailFollowsRatingAndTeam runs twice, first with shop rating on, then with it off and the first
 * dealer's teamUrl removed, and edits the backend data and calls loadAppConfiguration before each
 * launch. statusForEachWindow needs no activity and only records which TimeHelper callback fires
 * for each time.
 */
package com.cydenix.dealerView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cydenix.AppCase;
import com.cydenix.activities.ContractActivity;
import com.cydenix.activities.DealerDetailActivity;
import com.cydenix.fragments.EmailComposeFragment;
import com.cydenix.helpers.TimeHelper;
import com.cydenix.logic.ApplicationController;
import com.cydenix.model.CurentTimeEstimate;
import com.cydenix.model.WorkDayModel;
import com.cydenix.model.WorkTime;
import com.cydenix.wms.mobile.clientapp.R;
import com.google.android.material.tabs.TabLayout;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DealerTest extends AppCase {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void detailFollowsRatingAndTeam() {
        for (boolean on : new boolean[]{true, false}) {
            backend.setConfig(true, on);
            // Only the second pass, with on false, removes teamUrl, so the first pass still has
            // it; the removal stays in the live data the backend answers from.
            if (!on) backend.data().getAsJsonArray("dealers").get(0).getAsJsonObject().remove("teamUrl");
            ApplicationController.getInstance().loadAppConfiguration("en");
            ContractActivity a = launch();
            click(a, R.id.rlDealer);
            // The detail activity is built from the intent the rlDealer click started, so it gets
            // exactly the extras that click put in.
            Activity d = Robolectric.buildActivity(DealerDetailActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
            settle();
            View root = d.getWindow().getDecorView();
            assertEquals(on ? View.VISIBLE : View.GONE, root.findViewById(R.id.txtShopRating).getVisibility());
            // With rating on the view shows 4.5; with it off the view is GONE and its text is
            // empty.
            assertEquals(on ? "4.5" : "", text(root, R.id.txtShopRating));
            assertEquals("Hauptstrasse 12, 10115 Berlin", text(root, R.id.txtDealerAddress));
            assertFalse(text(root, R.id.txtTimeInfo).isEmpty());
            TabLayout tabs = root.findViewById(R.id.tabDealer);
            // Three tabs with rating on and a team URL, one otherwise; the last tab's title tells
            // whether the team tab or the home tab ends the row.
            assertEquals(on ? 3 : 1, tabs.getTabCount());
            assertEquals(d.getString(on ? R.string.TeamFragmentTittle : R.string.DealerDetailsHomeFragmentTitle),
                    tabs.getTabAt(tabs.getTabCount() - 1).getText());
        }
    }

    @Test
    public void statusForEachWindow() {
        StringBuilder s = new StringBuilder();
        CurentTimeEstimate estimate = new CurentTimeEstimate() {
            public void opened() { s.append("open "); }
            public void closed() { s.append("closed "); }
            public void openingSoon() { s.append("opening "); }
            public void closingSoon() { s.append("closing "); }
        };
        WorkDayModel day = new WorkDayModel(2, new WorkTime(8, 0), new WorkTime(17, 0), true);
        Calendar now = Calendar.getInstance();
        // Minute 30 puts each hour of the loop half an hour off a boundary: 6:30, 7:30, 12:30,
        // 16:30 and 17:30, against a day from 8:00 to 17:00.
        now.set(Calendar.MINUTE, 30);
        for (int hour : new int[]{6, 7, 12, 16, 17}) {
            now.set(Calendar.HOUR_OF_DAY, hour);
            TimeHelper.getTimeEstimate(now, day, estimate);
        }
        TimeHelper.getTimeEstimate(now, new WorkDayModel(1, null, null, false), estimate);
        // Trace: 6:30 closed, 7:30 in the hour before opening, 12:30 open, 16:30 in the hour
        // before closing, 17:30 closed, then the model with no times closed.
        assertEquals("closed opening open closing closed closed ", s.toString());
    }

    @Test
    public void callDialsDealer() {
        store(1001);
        ContractActivity a = launch();
        ((RecyclerView) a.findViewById(R.id.rvContracts)).getChildAt(0).performClick();
        settle();
        // The call button asks first; the dial intent is started only after Yes in the dialog
        // tagged dialog.
        click(a, R.id.btn_call);
        ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("dialog")).requireView()
                .findViewById(R.id.btnDialogYes).performClick();
        settle();
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+49 30 1234567", dial.getDataString());
    }

    @Test
    public void teamShowsDealerPage() {
        ContractActivity a = launch();
        click(a, R.id.btn_web);
        // Only the end of the loaded URL is compared, so the host and port in front of it do not
        // matter; 105 is the dealer id in the team path.
        assertTrue(shadowOf((WebView) a.findViewById(R.id.idWebView)).getLastLoadedUrl().endsWith("/mobile/team/105"));
        assertEquals(a.getString(R.string.TeamFragmentTittle), a.getSupportActionBar().getTitle());
    }

    @Test
    public void mapListsDealersAndOpensOne() {
        ContractActivity a = launch();
        click(a, R.id.btn_locate);
        Activity m = Robolectric.buildActivity(DealerMapActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        settle();
        // Row 1 is the second dealer; its click must start an activity with dealer_id 106, while
        // the default 0 would mean the extra is missing.
        View row = ((RecyclerView) m.findViewById(R.id.rvDealerList)).getChildAt(1);
        assertEquals("Ringstrasse 3a, 20095 Hamburg", text(row, R.id.txtDealerAddress));
        row.performClick();
        assertEquals(106, shadowOf(m).getNextStartedActivity().getIntExtra("dealer_id", 0));
    }

    @Test
    public void emailWithoutAndWithContract() {
        ContractActivity a = launch();
        click(a, R.id.btn_email);
        assertEquals("mailto:service@lindenberg.example", shadowOf(a).getNextStartedActivity().getDataString());
        store(1001);
        click(a, R.id.btn_email);
        // Index 1 assumes one fragment is already in the manager when the contract picker sheet is
        // added.
        DialogFragment sheet = (DialogFragment) a.getSupportFragmentManager().getFragments().get(1);
        ((RecyclerView) sheet.requireView().findViewById(R.id.rvContractList)).getChildAt(0).performClick();
        settle();
        assertTrue(current(a) instanceof EmailComposeFragment);
    }
}
