/*
 * Tests the warranty details screen, which open reaches by storing a contract, launching
 * ContractActivity, selecting the contract with onContractSelected and tapping the contract tile.
 * The tests read the section rows, toggle the push switch with the backend running and then
 * stopped, and follow the extend, edit and display actions to the payment activity, the edit
 * fragment and the PDF viewer intent.
 */
package com.cydenix.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cydenix.AppCase;
import com.cydenix.activities.ContractActivity;
import com.cydenix.application.CydeNixApplication;
import com.cydenix.logic.ContractRepository;
import com.cydenix.payment.PaymentActivity;
import com.cydenix.stub.StubBackend;
import com.cydenix.wms.mobile.clientapp.R;
import com.yc.utils.common.SharedPrefsUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WarrantyDetailsTest extends AppCase {

    private ContractActivity open(int number) {
        store(number);
        ContractActivity a = launch();
        a.onContractSelected(number);
        settle();
        click(a, R.id.ibtn_Contract);
        assertTrue(current(a) instanceof WarrantyDetailsFragment);
        return a;
    }

    private static String text(View v, int row, int id) {
        // row 0 searches v itself; otherwise the section view is found first, because the sections
        // reuse ids such as subText.
        return ((TextView) (row == 0 ? v : v.findViewById(row)).findViewById(id)).getText().toString();
    }

    @Test
    public void rowsOfContractWithShortExternalIdAndNoEndOrRoadside() {
        View v = open(1002).findViewById(R.id.idFragmentContainer);
        assertEquals("1002", text(v, R.id.idNumberSection, R.id.subText));
        assertEquals("Ended", text(v, R.id.idContractStatusSection, R.id.subText));
        assertEquals("10.06.2020", text(v, R.id.idSalesDateSection, R.id.subText));
        assertEquals("10.06.2020", text(v, R.id.idStartDateSection, R.id.subText));
        assertEquals("12 months", text(v, R.id.idRunTimeSection, R.id.txtBadgeCount) + " "
                + text(v, R.id.idRunTimeSection, R.id.txtBadgeLabel));
        // For contract 1002 the test expects both sections hidden rather than blank.
        assertEquals(View.GONE, v.findViewById(R.id.idEndDateSection).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.idRoadAssistanceSection).getVisibility());
    }

    @Test
    public void pushSwitchSavesOnlyWhenBackendAnswers() {
        ContractActivity a = open(1001);
        View toggle = a.findViewById(R.id.btn_toggle);
        String on = a.getString(R.string.WarrantyScreen_NotificationEnabledText);
        assertTrue(toggle.isEnabled());
        toggle.performClick();
        // The switch saves asynchronously; await polls until the stored key for contract 1001
        // reads true.
        await(() -> CydeNixApplication.isPushServiceAllowedForKey("warranty_push_settings_status", 1001));
        assertEquals(on, text(a.getWindow().getDecorView(), 0, R.id.switchBellowText));
        // Record 1 of deviceSettings must also hold pushEnabled true, showing the change reached
        // the backend's live data.
        assertTrue(backend.data().getAsJsonArray("deviceSettings").get(1).getAsJsonObject().get("pushEnabled").getAsBoolean());

        backend.stop();
        // With the server stopped the second tap fails, so the stored key and the label must still
        // show enabled.
        toggle.performClick();
        settle();
        assertTrue(CydeNixApplication.isPushServiceAllowedForKey("warranty_push_settings_status", 1001));
        assertEquals(on, text(a.getWindow().getDecorView(), 0, R.id.switchBellowText));
        // A new backend on the old port for the tests that follow; start reads the data file
        // again, so edits made during this test are gone.
        backend = StubBackend.start(backend.port());
    }

    @Test
    public void displayExtendAndEdit() {
        ContractActivity a = open(1001);
        click(a, R.id.btnExtendContract);
        Intent pay = shadowOf(a).getNextStartedActivity();
        // The extension flag is stored once the payment activity is started from the warranty
        // screen.
        assertTrue(SharedPrefsUtil.getBoolean(a, "warranty_started_extension", false));
        PaymentActivity p = Robolectric.buildActivity(PaymentActivity.class, pay).setup().get();
        assertEquals("1001", text(p.getWindow().getDecorView(), 0, R.id.txtContractInfo));
        click(p, R.id.btnCharge);
        assertTrue(ContractRepository.getInstance().getActivationOffersNow().isEmpty());

        shadowOf(a).clickMenuItem(R.id.menu_contract_edit);
        settle();
        assertTrue(current(a) instanceof ChangeContractDataFragment);
        assertEquals("1001", text(a.getWindow().getDecorView(), 0, R.id.txtContractNUmber));
        a.onBackPressed();
        settle();

        click(a, R.id.btnDisplayContract);
        assertTrue(current(a) instanceof ContractPDFFragment);
        // The viewer intent is started after the PDF arrives; peek waits for it without taking it
        // off the queue.
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent view = shadowOf(a).getNextStartedActivity();
        // Action, MIME type and URI scheme are joined so one assertion checks all three.
        assertEquals(Intent.ACTION_VIEW + " application/pdf content", view.getAction() + " " + view.getType() + " " + view.getData().getScheme());
    }
}
