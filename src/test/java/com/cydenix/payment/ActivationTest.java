/*
 * Follows a paid contract extension into activation. pay runs PaymentActivity with
 * BillingStandIn.answersPaid set only around the charge click; activate then launches
 * ContractActivity, expects the orange banner with its progress bar, runs the one queued
 * ActivateContractWorker by hand and waits for the details button. Afterwards the banner is
 * main_green or rg_red with the bar hidden, as the two activate tests expect. The last test pays
 * while ContractActivity is stopped and checks what resuming resets.
 */
package com.cydenix.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.cydenix.AppCase;
import com.cydenix.activities.ContractActivity;
import com.cydenix.fragments.ContractListFragment;
import com.cydenix.logic.ContractRepository;
import com.cydenix.wms.mobile.clientapp.R;
import com.yc.utils.common.SharedPrefsUtil;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ActivationTest extends AppCase {

    /** Pays the extension the intent asks for, as the billing service would answer a paid purchase. */
    private static void pay(Intent intent) {
        PaymentActivity p = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
        BillingStandIn.answersPaid = true;
        click(p, R.id.btnCharge);
        // answersPaid is static, so it is reset right after the click to keep later tests from
        // seeing a paid answer.
        BillingStandIn.answersPaid = false;
        // A paid answer finishes the payment screen.
        assertTrue(p.isFinishing());
    }

    private static void assertBanner(ContractActivity a, int color, int progress) {
        View banner = a.findViewById(R.id.activationContractHolder);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The background must be a ColorDrawable or the cast throws ClassCastException.
        assertEquals(ContextCompat.getColor(a, color), ((ColorDrawable) banner.getBackground()).getColor());
        // progress is a visibility constant: VISIBLE while pending, GONE once there is a result.
        assertEquals(progress, a.findViewById(R.id.progressBarActivation).getVisibility());
    }

    private ContractActivity activate(int number) throws Exception {
        pay(new Intent(context(), PaymentActivity.class).putExtra(PaymentActivity.EXTRA_CONTRACT_NUMBER, number));
        ContractActivity a = launch();
        assertBanner(a, R.color.orange, View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.btnActivationDetails).getVisibility());
        // Advances the main looper clock ten seconds so work posted with a delay up to then runs
        // before WorkManager is queried.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        WorkManager work = WorkManager.getInstance(a);
        work.pruneWork(); // finished work of earlier tests stays in WorkManager's single instance
        List<WorkInfo> queued = work.getWorkInfosByTag(ActivateContractWorker.class.getName()).get();
        // Exactly one activation job may be queued under the tag of the worker's class name.
        assertEquals(1, queued.size());
        // Robolectric reports no validated network, so the worker is started past its constraint.
        WorkManagerImpl.getInstance(a).startWork(queued.get(0).getId().toString());
        // The details button shows once the worker's result reaches the activity.
        await(() -> a.findViewById(R.id.btnActivationDetails).getVisibility() == View.VISIBLE);
        return a;
    }

    @Test
    public void pendingOfferActivatedLogsInTheNewContract() throws Exception {
        store(1001);
        ContractActivity a = activate(1001);
        assertBanner(a, R.color.main_green, View.GONE);
        assertTrue(a.findViewById(R.id.btnActivationDetails).isEnabled());
        // The backend numbers the new contract as the highest existing contract number plus one,
        // which the test expects to be 1004.
        assertNotNull(ContractRepository.getInstance().getContractNow(1004));
    }

    @Test
    public void failedActivationDetailsHideTheBanner() throws Exception {
        ContractActivity a = activate(1002);
        assertBanner(a, R.color.rg_red, View.GONE);
        click(a, R.id.btnActivationDetails);
        assertTrue(current(a) instanceof ActivateContractFragment);
        assertTrue(((TextView) a.findViewById(R.id.txtStatusMessage)).getText().toString().contains("1002"));
        // Opening the details hides the banner.
        assertEquals(View.GONE, a.findViewById(R.id.activationContractHolder).getVisibility());
    }

    @Test
    public void paidExtensionFromWarrantyClearsBackStackOnResume() {
        store(1001);
        ContractActivity a = launch();
        a.onContractSelected(1001);
        settle();
        click(a, R.id.ibtn_Contract);
        click(a, R.id.btnExtendContract);
        // The activity is paused and stopped before paying, so the result is handled on the start
        // and resume path.
        controller.pause().stop();
        pay(shadowOf(a).getNextStartedActivity());
        controller.start().resume();
        settle();
        assertBanner(a, R.color.orange, View.VISIBLE);
        assertEquals(0, a.getSupportFragmentManager().getBackStackEntryCount());
        assertTrue(current(a) instanceof ContractListFragment);
        // The default true makes the assertion prove the flag was stored as false.
        assertFalse(SharedPrefsUtil.getBoolean(a, "warranty_started_extension", true));
        assertFalse(a.contractActivationViewModel.isExtendedFromWarrantyScreen().getValue());
    }
}
