/*
 * Opens each tile of a contract's dashboard and checks which fragment it shows and what that
 * fragment displays, including adding, editing and deleting service book entries. tile stores
 * contract 1001, launches ContractActivity, opens the first contract row and clicks the given id;
 * it also sets the field a that list, view and text read afterwards. repair builds on tile to open
 * an entry or the add button, and menuAndYes picks a menu item and confirms it in the dialog
 * before waiting for NextMOTFragment.
 */
package com.cydenix.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cydenix.AppCase;
import com.cydenix.activities.ContractActivity;
import com.cydenix.maintenance.NextMOTFragment;
import com.cydenix.vehicle.VehicleInfoFragment;
import com.cydenix.wms.mobile.clientapp.R;

import org.junit.Test;

public class ContractTilesTest extends AppCase {

    /**
     * Set only by tile and myVehicles, so list, view and text throw NullPointerException if called
     * before either.
     */
    private ContractActivity a;

    private Fragment tile(int id) {
        store(1001);
        a = launch();
        list(R.id.rvContracts).getChildAt(0).performClick();
        settle();
        click(a, id);
        return current(a);
    }

    private RecyclerView list(int id) {
        return a.findViewById(id);
    }

    private TextView view(int id) {
        return a.findViewById(id);
    }

    private String text(int id) {
        return view(id).getText().toString();
    }

    /** Opens the service book, waits for its entries and taps the given one (-1: the add button). */
    private void repair(int entry) {
        tile(R.id.ibtn_Maintanance);
        // Entries arrive asynchronously; the tests rely on exactly two, entry 0 titled Oil change,
        // and a negative entry taps the floating add button instead of a row.
        await(() -> list(R.id.rvMaintenance).getChildCount() == 2);
        (entry < 0 ? a.findViewById(R.id.fabRepair) : list(R.id.rvMaintenance).getChildAt(entry)).performClick();
        settle();
    }

    private void menuAndYes(int item) {
        shadowOf(a).clickMenuItem(item);
        settle();
        ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("dialog")).requireView()
                .findViewById(R.id.btnDialogYes).performClick();
        // Getting back to NextMOTFragment is the signal that the confirmed action has run.
        await(() -> current(a) instanceof NextMOTFragment);
    }

    @Test
    public void vehicle() {
        assertTrue(tile(R.id.ibtn_CarInfo) instanceof VehicleDetailsFragment);
        assertEquals("WVX1001ABC0000001", ((TextView) a.findViewById(R.id.idChassisSection).findViewById(R.id.subText)).getText().toString());
        assertEquals(a.getString(R.string.VehicleDataScreen_Title), a.getSupportActionBar().getTitle());
    }

    @Test
    public void locate() {
        assertTrue(tile(R.id.ibtn_LocateCar) instanceof LocateCarFragment);
        assertEquals("Nordwagen Kombi 2", text(R.id.txtVehicleModel));
    }

    @Test
    public void maintenanceList() {
        tile(R.id.ibtn_Maintanance);
        await(() -> list(R.id.rvMaintenance).getChildCount() == 2);
        assertEquals("Oil change", text(R.id.txtRepairTitle));
    }

    @Test
    public void repairAdd() {
        repair(-1);
        view(R.id.etRepairTitle).setText("Tyres");
        menuAndYes(R.id.menu_repair_save);
        // One entry added to two gives three rows.
        await(() -> list(R.id.rvMaintenance).getChildCount() == 3);
    }

    @Test
    public void repairEdit() {
        repair(0);
        assertEquals("Oil change", text(R.id.etRepairTitle));
        view(R.id.etRepairTitle).setText("Oil service");
        menuAndYes(R.id.menu_repair_save);
        // The list updates asynchronously, so await polls until the edited title shows.
        await(() -> text(R.id.txtRepairTitle).equals("Oil service"));
    }

    @Test
    public void repairDelete() {
        repair(1);
        menuAndYes(R.id.menu_repair_delete);
        // Deleting entry 1 of two leaves one row.
        await(() -> list(R.id.rvMaintenance).getChildCount() == 1);
    }

    @Test
    public void repairEmptyTitle() {
        repair(-1);
        shadowOf(a).clickMenuItem(R.id.menu_repair_save);
        settle();
        // With an empty title, save stops at a field error and no confirmation dialog is added.
        assertEquals(a.getString(R.string.EmptyFieldAlert_Title), view(R.id.etRepairTitle).getError().toString());
        assertNull(a.getSupportFragmentManager().findFragmentByTag("dialog"));
    }

    @Test
    public void vouchersListToDetail() {
        tile(R.id.ibtn_Voucher);
        await(() -> list(R.id.rvVouchers).getChildCount() == 2);
        // Row 1 is the second voucher.
        list(R.id.rvVouchers).getChildAt(1).performClick();
        settle();
        assertTrue(current(a) instanceof VoucherDetailFragment);
        assertEquals("Free car wash", text(R.id.txtVoucherTitle));
        assertEquals("One exterior wash with your next visit.", text(R.id.txtVoucherDescription));
    }

    @Test
    public void email() {
        assertTrue(tile(R.id.btn_email) instanceof EmailComposeFragment);
        click(a, R.id.btnEmailSend);
        assertEquals(a.getString(R.string.errorNoValue), view(R.id.etMessage).getError().toString());
        // No started intent shows the empty message stopped the send.
        assertNull(shadowOf(a).getNextStartedActivity());
        view(R.id.etMessage).setText("Hello");
        click(a, R.id.btnEmailSend);
        Intent mail = shadowOf(a).getNextStartedActivity();
        assertEquals("mailto:service@lindenberg.example", mail.getDataString());
        // The subject is the localized subject text, a space and the contract number.
        assertEquals(a.getString(R.string.EmailSubjectText) + " 1001", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Hello", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void myVehicles() {
        store(1001);
        // lay_vehicle is read as a plain ViewGroup, not a RecyclerView; its child 0 is the first
        // vehicle entry.
        a = launch();
        ((android.view.ViewGroup) a.findViewById(R.id.lay_vehicle)).getChildAt(0).performClick();
        settle();
        assertTrue(current(a) instanceof VehicleInfoFragment);
        assertEquals("Nordwagen Kombi 2", text(R.id.txtCarMakeValue));
    }
}
