/*
 * Exercises ContractActivity's contract screens end to end against the backend: the first-run path
 * to an empty list, registering a contract, opening a detail, deleting from both list and detail,
 * and the banner shown when a stored contract no longer matches the backend. The helpers read text
 * from views and platform dialogs and press buttons in the app's confirmation dialog, a
 * DialogFragment tagged "dialog".
 */
package com.cydenix.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cydenix.AppCase;
import com.cydenix.fragments.ContractDetailFragment;
import com.cydenix.logic.ContractRepository;
import com.cydenix.persistance.entities.Contract;
import com.cydenix.register.RegisterActivity;
import com.cydenix.wms.mobile.clientapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;

public class ContractsTest extends AppCase {

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /**
     * Platform dialogs, such as the registration errors, are read from Robolectric's latest shown
     * dialog through its standard message view.
     */
    static String dialog() {
        return text(ShadowDialog.getLatestDialog().findViewById(android.R.id.message));
    }

    static void answer(ContractActivity a, int button) {
        // Settling first lets the fragment transaction that shows the dialog finish before the
        // dialog is looked up.
        settle();
        ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("dialog")).requireView().findViewById(button).performClick();
    }

    static RecyclerView list(Activity a) {
        return a.findViewById(R.id.rvContracts);
    }

    @Test
    public void firstRunThenLiveList() {
        // The activity is built directly, not through launch, so the first-run flag is unset and
        // it starts PushSettingsActivity for a result.
        ContractActivity a = Robolectric.buildActivity(ContractActivity.class).setup().get();
        Intent push = shadowOf(a).getNextStartedActivityForResult().intent;
        PushSettingsActivity p = Robolectric.buildActivity(PushSettingsActivity.class, push).setup().get();
        click(p, R.id.btnAccept);
        PermissionsRequest asked = shadowOf(p).getLastRequestedPermission();
        assertEquals("android.permission.POST_NOTIFICATIONS", asked.requestedPermissions[0]);
        // A result of 0 is PackageManager.PERMISSION_GRANTED. After it the push screen finishes,
        // and its result is handed back to the waiting activity.
        p.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0});
        assertTrue(p.isFinishing());
        shadowOf(a).receiveResult(push, shadowOf(p).getResultCode(), null);
        settle();
        assertEquals(a.getString(R.string.MainScreenNoContractsTitle), text(a.findViewById(R.id.txtNoContract)));
        store(1001);
        // Changing the backend's first contract after it is stored, then reporting the network as
        // back, makes the activity refetch, so the shown status reflects ENDED.
        backend.data().getAsJsonArray("contracts").get(0).getAsJsonObject().addProperty("contractStatus", "ENDED");
        a.onNetworkStatusChanged(true);
        settle();
        assertTrue(text(a.findViewById(R.id.txtContractStatus)).endsWith(a.getString(R.string.contractStatusEnded)));
    }

    @Test
    public void addContract() {
        ContractActivity a = launch();
        shadowOf(a).clickMenuItem(R.id.action_new_contract);
        Intent reg = shadowOf(a).getNextStartedActivityForResult().intent;
        RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class, reg).setup().get();
        ((TextView) r.findViewById(R.id.etNumber)).setText("1001");
        // The code field is still empty here, which gives the missing-field error. XXXX is then
        // rejected by the backend and A7K2 is accepted.
        click(r, R.id.btnRegister);
        assertEquals(a.getString(R.string.ErrorMissingCodeOrVinNumber), dialog());
        ((TextView) r.findViewById(R.id.etCode)).setText("XXXX");
        click(r, R.id.btnRegister);
        assertEquals(a.getString(R.string.LoginFailedAlert_Message), dialog());
        ((TextView) r.findViewById(R.id.etCode)).setText("A7K2");
        click(r, R.id.btnRegister);
        // The registration result is passed back by hand, and the activity then shows the new
        // contract's detail.
        shadowOf(a).receiveResult(reg, shadowOf(r).getResultCode(), shadowOf(r).getResultIntent());
        settle();
        assertEquals(1001, ((ContractDetailFragment) current(a)).getmContract().getContractNumber());
    }

    @Test
    public void detail() {
        store(1001);
        store(1002);
        ContractActivity a = launch();
        assertNotNull(a.toolbar.getMenu().findItem(R.id.action_new_contract));
        // Clicking the second row opens contract 1002, whose detail shows the ended status and a
        // remove action in the toolbar.
        list(a).getChildAt(1).performClick();
        settle();
        assertEquals("1002", text(a.findViewById(R.id.txtContractNUmber)));
        assertTrue(text(a.findViewById(R.id.txtContractStatus)).endsWith(a.getString(R.string.contractStatusEnded)));
        assertNotNull(a.toolbar.getMenu().findItem(R.id.action_remove));
        assertNotNull(a.txtInboxCounter);
    }

    @Test
    public void deleteFromListAndDetail() {
        store(1001);
        store(1002);
        ContractActivity a = launch();
        list(a).getChildAt(0).performLongClick();
        // Answering No leaves both rows; the second long press, answered Yes, removes one.
        answer(a, R.id.btnDialogNo);
        settle();
        list(a).getChildAt(0).performLongClick();
        answer(a, R.id.btnDialogYes);
        settle();
        assertEquals(1, list(a).getAdapter().getItemCount());
        a.onContractSelected(1002);
        settle();
        shadowOf(a).clickMenuItem(R.id.action_remove);
        answer(a, R.id.btnDialogYes);
        // The progress bar is checked before settling, while the deletion request is still
        // outstanding, and again after the reply arrives.
        assertEquals(View.VISIBLE, a.findViewById(R.id.idMainProgressBar).getVisibility());
        settle();
        assertEquals(View.GONE, a.findViewById(R.id.idMainProgressBar).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.txtNoContract).getVisibility());
        // A contract already gone when the deletion is confirmed: the error releases the screen too.
        Contract gone = store(1001);
        settle();
        list(a).getChildAt(0).performLongClick();
        // Deleting the contract between the long press and the confirmation sends the deletion
        // down its error path.
        ContractRepository.getInstance().deleteContract(gone);
        answer(a, R.id.btnDialogYes);
        settle();
        assertEquals(View.GONE, a.findViewById(R.id.idMainProgressBar).getVisibility());
    }

    @Test
    public void updateBanner() {
        store(1001);
        // Giving the backend's contract a new token makes the stored copy outdated, so launching
        // shows the failed-update banner.
        backend.data().getAsJsonArray("contracts").get(0).getAsJsonObject().addProperty("token", "new");
        ContractActivity a = launch();
        assertEquals(View.VISIBLE, a.findViewById(R.id.flNoConn).getVisibility());
        assertEquals(a.getString(R.string.FailedContractUpdateAlert_Message), text(a.findViewById(R.id.tvNetworkError)));
        // Storing again copies the new token, so the reconnect callback then refreshes
        // successfully and hides the banner.
        store(1001);
        a.contractViewModel.onConnectionEstablished();
        settle();
        assertEquals(View.GONE, a.findViewById(R.id.flNoConn).getVisibility());
    }
}
