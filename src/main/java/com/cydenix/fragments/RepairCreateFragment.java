/*
 * Edits one service-book entry of a contract's vehicle. The contract and the optional entry travel
 * as serializable arguments, onCreate reads them back, and onCreateView fills the four fields from
 * the entry. The options menu starts the confirmation dialogs. saveRepair or deleteRepair then
 * sends a call on the shared Service with the contract's token. The callback from closeOnSuccess
 * either asks the hosting BasicActivity to finish this fragment or shows a toast. Whether repair
 * is null is the one switch between create and edit throughout.
 */
package com.cydenix.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cydenix.activities.BasicActivity;
import com.cydenix.logic.ApplicationController;
import com.cydenix.model.RepairRequest;
import com.cydenix.model.ServiceBookResponse;
import com.cydenix.persistance.entities.Contract;
import com.cydenix.service.Service;
import com.cydenix.wms.mobile.clientapp.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import timber.log.Timber;

/**
 * A new or an existing service-book entry of the contract's vehicle. Save and delete ask first
 * (BasicDialog 10 and 9); the activity then calls saveRepair() or deleteRepair().
 */
public class RepairCreateFragment extends BasicFragment {

    /**
     * Read from the arguments in onCreate; the contract supplies the VIN for the request and the
     * token for every call.
     */
    private Contract contract;
    /**
     * Null means a new entry; this decides whether the delete item exists and whether saveRepair
     * adds or updates.
     */
    private ServiceBookResponse repair;

    /**
     * Bound in onCreateView; saveRepair and isTitleValid read them, so both must only run after
     * the view has been created.
     */
    private EditText etRepairTitle, etRepairMileage, tietCost, etRepairNotes;

    /**
     * A null repair creates a new entry.
     */
    public static RepairCreateFragment newInstance(Contract contract, @Nullable ServiceBookResponse repair) {
        RepairCreateFragment fragment = new RepairCreateFragment();
        Bundle args = new Bundle();
        // A null repair is stored as a null value and comes back as null in onCreate.
        args.putSerializable("contract", contract);
        args.putSerializable("repair", repair);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws if the fragment was created without the bundle from newInstance.
        contract = (Contract) requireArguments().getSerializable("contract");
        repair = (ServiceBookResponse) requireArguments().getSerializable("repair");
        // Without this the menu callbacks below are not called for this fragment.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_repair, container, false);
        etRepairTitle = view.findViewById(R.id.etRepairTitle);
        etRepairMileage = view.findViewById(R.id.etRepairMileage);
        tietCost = view.findViewById(R.id.tietCost);
        etRepairNotes = view.findViewById(R.id.etRepairNotes);

        // Fills the fields only on first creation; after recreation the saved view state supplies
        // what the fields hold.
        if (repair != null && savedInstanceState == null) {
            etRepairTitle.setText(repair.getTitle());
            // Numbers are shown in their plain String.valueOf form, which parseNumber reads back
            // when saving.
            etRepairMileage.setText(String.valueOf(repair.getMileage()));
            tietCost.setText(String.valueOf(repair.getCost()));
            etRepairNotes.setText(repair.getNotes());
        }
        return view;
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.menu_repair, menu);
        // A new entry has nothing to delete, so its delete item is removed; deleteRepair also
        // returns early in that case.
        if (repair == null) {
            menu.removeItem(R.id.menu_repair_delete);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.menu_repair_save) {
            // Validating before the dialog shows the field error instead of asking; saveRepair
            // checks again because the activity calls it later.
            if (isTitleValid()) {
                BasicDialog.newInstance(10, getString(R.string.DialogTitleUpdateRepair),
                        getString(R.string.DialogMessageRepairUpdate),
                        getString(R.string.General_Yes), getString(R.string.General_No))
                        .show(requireActivity().getSupportFragmentManager(), "dialog");
            }
            // Returns true even for an invalid title, so the selection still counts as handled.
            return true;
        }
        if (item.getItemId() == R.id.menu_repair_delete) {
            BasicDialog.newInstance(9, getString(R.string.DialogTitleRepairDelete),
                    getString(R.string.DialogMessageRepairDelete),
                    getString(R.string.General_Yes), getString(R.string.General_No))
                    .show(requireActivity().getSupportFragmentManager(), "dialog");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends the entry: a new one with addRepair, an existing one with updateRepairItem. An empty
     * title sends nothing.
     */
    public void saveRepair() {
        if (!isTitleValid()) {
            return;
        }
        // Title and notes are trimmed; mileage is parsed as a double and then cast, so "12345.9"
        // becomes 12345 and unreadable text becomes 0.
        RepairRequest request = new RepairRequest(contract.getVin(),
                etRepairTitle.getText().toString().trim(),
                (int) parseNumber(etRepairMileage),
                parseNumber(tietCost),
                etRepairNotes.getText().toString().trim());
        Service service = ApplicationController.getInstance().getService();
        if (repair == null) {
            // Both branches get a fresh callback that closes the fragment on a 2xx response.
            service.addRepair(request, contract.getToken()).enqueue(closeOnSuccess());
        } else {
            service.updateRepairItem(request, repair.getId(), contract.getToken()).enqueue(closeOnSuccess());
        }
    }

    public void deleteRepair() {
        // Without an existing entry there is no id to delete, so nothing is sent.
        if (repair == null) {
            return;
        }
        ApplicationController.getInstance().getService()
                .deleteRepairItem(repair.getId(), contract.getToken())
                .enqueue(closeOnSuccess());
    }

    private boolean isTitleValid() {
        // A title of only spaces counts as empty: "  " trims to "" and sets the error on the title
        // field.
        if (TextUtils.isEmpty(etRepairTitle.getText().toString().trim())) {
            etRepairTitle.setError(getString(R.string.EmptyFieldAlert_Title));
            return false;
        }
        return true;
    }

    private static double parseNumber(EditText editText) {
        // Commas become dots, so "12,50" parses as 12.5. Empty text and anything
        // Double.parseDouble rejects give 0, so a bad number is sent as 0 rather than stopping the
        // save.
        String text = editText.getText().toString().trim().replace(',', '.');
        try {
            return TextUtils.isEmpty(text) ? 0 : Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Generic, so one helper serves the add, update and delete calls whatever their response type.
     */
    private <T> Callback<T> closeOnSuccess() {
        return new Callback<T>() {
            @Override
            public void onResponse(@NonNull Call<T> call, @NonNull Response<T> response) {
                // The response can arrive after the fragment was removed, when requireActivity and
                // requireContext would throw, so the result is dropped.
                if (!isAdded()) {
                    return;
                }
                if (response.isSuccessful()) {
                    ((BasicActivity) requireActivity()).finishFragment(RepairCreateFragment.this);
                } else {
                    // Any non-2xx code leaves the fragment open so the user can try again.
                    Timber.e("Service book entry not changed: %d", response.code());
                    Toast.makeText(requireContext(), R.string.DefaultErrorMessage, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<T> call, @NonNull Throwable t) {
                // Logged even when detached; only the toast needs an attached fragment.
                Timber.e(t, "Service book entry not changed");
                if (isAdded()) {
                    Toast.makeText(requireContext(), R.string.DefaultErrorMessage, Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    @Override
    public String getTitle() {
        return getString(R.string.CreateRepairItemFragmentTitle);
    }
}
