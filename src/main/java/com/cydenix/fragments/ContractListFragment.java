/*
 * Builds the main screen from two sources: the app's dealer, fetched once by DEALER_ID through
 * DealerRepository, and the stored contracts, observed as live data from ContractRepository. The
 * dealer's name fills the header, and its team and email buttons appear only when those values are
 * present. Each contract emission refreshes the RecyclerView through ContractAdapter and rebuilds
 * the vehicle rows, one per distinct VIN. Taps go to the host's OnFragmentInteractionListener. A
 * long press stores the contract in the activity-scoped ContractViewModel and opens a delete
 * dialog. makeAndModel and statusText are static, so other screens format contracts the same way.
 */
package com.cydenix.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydenix.adapters.OnFragmentInteractionListener;
import com.cydenix.callbacks.SingleDealerCallback;
import com.cydenix.logic.ContractRepository;
import com.cydenix.logic.DealerRepository;
import com.cydenix.model.ContractStatusEnum;
import com.cydenix.persistance.entities.CarDealer;
import com.cydenix.persistance.entities.Contract;
import com.cydenix.persistance.entities.UserVehicle;
import com.cydenix.viewModels.ContractViewModel;
import com.cydenix.wms.mobile.clientapp.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import timber.log.Timber;

/**
 * The main screen: the app's dealer, the stored contracts and their vehicles.
 */
public class ContractListFragment extends BasicFragment {

    /**
     * The dealer the app belongs to (the X-MobileAPI-Dealer header).
     */
    public static final int DEALER_ID = 105;

    /**
     * Set in onAttach and cleared in onDetach. Every click handler checks it for null, because a
     * click or dealer callback can run while the fragment is detached.
     */
    private OnFragmentInteractionListener listener;
    private ContractViewModel contractViewModel;
    /**
     * Created with the fragment rather than with the view, so it is reattached to each new
     * RecyclerView in onViewCreated.
     */
    private final ContractAdapter adapter = new ContractAdapter();

    public static ContractListFragment newInstance() {
        return new ContractListFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host activity must implement OnFragmentInteractionListener, or this cast throws
        // ClassCastException.
        listener = (OnFragmentInteractionListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Nullable
    @Override
    public String getTitle() {
        return getString(R.string.ContractsListScreen_Title);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contracts_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Taken from the activity's provider, so askToDelete writes into the same instance the
        // activity and its other fragments see.
        contractViewModel = new ViewModelProvider(requireActivity()).get(ContractViewModel.class);

        view.findViewById(R.id.rlDealer).setOnClickListener(v -> {
            if (listener != null) listener.onDealerDetailSelected(DEALER_ID);
        });
        view.findViewById(R.id.btn_locate).setOnClickListener(v -> {
            if (listener != null) listener.onDealerMapSelected();
        });
        TextView txtCompanyName = view.findViewById(R.id.txt_company_name);
        View btnTeam = view.findViewById(R.id.btn_web);
        View btnEmail = view.findViewById(R.id.btn_email);
        // The subject is read now, while the fragment is attached, and captured by the email
        // button's handler for a later click.
        String emailSubject = getString(R.string.EmailSubjectText);
        // The lookup is asynchronous. Until it succeeds, the header and the two buttons keep their
        // layout state, and a failure is only logged.
        DealerRepository.getInstance().getCarDealer(DEALER_ID, new SingleDealerCallback() {
            @Override
            public void onSuccess(CarDealer carDealer) {
                txtCompanyName.setText(carDealer.getName());
                showDealerLinks(btnTeam, btnEmail, carDealer, emailSubject);
            }

            @Override
            public void onError() {
                Timber.d("Dealer %d not loaded", DEALER_ID);
            }
        });

        RecyclerView rvContracts = view.findViewById(R.id.rvContracts);
        rvContracts.setLayoutManager(new LinearLayoutManager(requireContext()));
        rvContracts.setAdapter(adapter);

        // A null emission is treated as an empty list, so the "no contract" text appears and the
        // vehicle rows are cleared.
        ContractRepository.getInstance().getContracts().observe(getViewLifecycleOwner(), contracts ->
                showContracts(view, contracts != null ? contracts : new ArrayList<>()));
    }

    /**
     * The dealer's team page and email, where it has them.
     */
    private void showDealerLinks(View btnTeam, View btnEmail, CarDealer carDealer, String emailSubject) {
        String teamUrl = carDealer.getTeamUrl();
        // A null or empty team URL leaves the button as the layout defines it and sets no click
        // handler; the email button below follows the same rule.
        if (teamUrl != null && !teamUrl.isEmpty()) {
            btnTeam.setVisibility(View.VISIBLE);
            btnTeam.setOnClickListener(v -> {
                if (listener != null) listener.onTeamSelected(teamUrl);
            });
        }
        String email = carDealer.getEmail();
        if (email != null && !email.isEmpty()) {
            btnEmail.setVisibility(View.VISIBLE);
            btnEmail.setOnClickListener(v -> {
                if (listener != null) listener.onEmailSelected(email, emailSubject);
            });
        }
    }

    /**
     * Refreshes both views of the same list: the RecyclerView of contracts and the plain
     * LinearLayout of vehicles.
     */
    private void showContracts(View view, List<Contract> contracts) {
        adapter.setContracts(contracts);
        view.findViewById(R.id.txtNoContract).setVisibility(contracts.isEmpty() ? View.VISIBLE : View.GONE);

        LinearLayout layVehicles = view.findViewById(R.id.lay_vehicle);
        // Rows from the previous emission are removed first; otherwise each update would append a
        // second copy.
        layVehicles.removeAllViews();
        Set<String> shown = new HashSet<>();
        for (Contract contract : contracts) {
            String vin = contract.getVin();
            // Skips blank VINs and repeats, because HashSet.add returns false for a VIN already
            // shown. For VINs V1, V1, null, V2 this makes two rows, V1 from the first contract and
            // V2, in list order.
            if (vin == null || vin.isEmpty() || !shown.add(vin)) continue;

            UserVehicle vehicle = new UserVehicle(vin, contract.getMake(), contract.getModel());
            View row = getLayoutInflater().inflate(R.layout.lay_vehicle_small, layVehicles, false);
            ((TextView) row.findViewById(R.id.txtVehicleModel)).setText(makeAndModel(contract));
            ((TextView) row.findViewById(R.id.txtVinNumber)).setText(vin);
            row.setOnClickListener(v -> {
                if (listener != null) listener.onVehicleSelected(vehicle);
            });
            layVehicles.addView(row);
        }
        // The vehicles heading is hidden when no contract had a usable VIN.
        view.findViewById(R.id.txtVehicleInfoTitle).setVisibility(shown.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void askToDelete(Contract contract) {
        // The contract is stored in the activity-scoped view model, so it outlives this fragment's
        // dialog (id 3) rather than being passed to it.
        contractViewModel.setContractToDelete(contract);
        BasicDialog.newInstance(3, getString(R.string.DeleteContractAlert_Title),
                getString(R.string.DeleteContractAlert_Message),
                getString(R.string.DeleteContractAlert_DeleteButton_Title),
                getString(R.string.General_Cancel))
                .show(getParentFragmentManager(), "dialog");
    }

    /**
     * Missing parts become empty strings and trim drops the stray space. A null make with model
     * "M" gives "M", and both null give "".
     */
    public static String makeAndModel(Contract contract) {
        String make = contract.getMake() != null ? contract.getMake() : "";
        String model = contract.getModel() != null ? contract.getModel() : "";
        return (make + " " + model).trim();
    }

    /**
     * The text of a contract status; 0 for none.
     */
    public static int statusText(ContractStatusEnum status) {
        // 0 means "no status text"; every caller checks for it before calling getString.
        if (status == null) return 0;
        switch (status) {
            case NEW:
                return R.string.contractStatusNew;
            case ACTIVE:
                return R.string.contractStatusActive;
            case PENDING:
                return R.string.contractStatusPending;
            case ENDED:
                return R.string.contractStatusEnded;
            case CANCELLED:
                return R.string.contractStatusCanceled;
            // Any constant not listed above gets the "unknown" text, not 0, so the status line
            // still shows.
            default:
                return R.string.contractStatusUnknown;
        }
    }

    /**
     * Not static, because rows use the fragment's listener, askToDelete and getString.
     */
    private class ContractAdapter extends RecyclerView.Adapter<ContractAdapter.Holder> {

        private final List<Contract> contracts = new ArrayList<>();

        /**
         * The incoming list is copied, so later changes to the caller's list do not affect the
         * rows. notifyDataSetChanged redraws every row.
         */
        void setContracts(List<Contract> newContracts) {
            contracts.clear();
            contracts.addAll(newContracts);
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_contract_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            Contract contract = contracts.get(position);
            holder.txtNumber.setText(String.valueOf(contract.getContractNumber()));
            holder.txtMake.setText(makeAndModel(contract));
            int status = statusText(contract.getContractStatus());
            // Uses the same format as the detail screen: the status title, a colon and the status
            // text, or blank when statusText gives 0.
            holder.txtStatus.setText(status != 0 ? getString(R.string.contractStatusTitle) + ": " + getString(status) : "");
            holder.itemView.setOnClickListener(v -> {
                if (listener != null) listener.onContractSelected(contract.getContractNumber());
            });
            holder.itemView.setOnLongClickListener(v -> {
                askToDelete(contract);
                // Returning true consumes the long press, so the ordinary click does not also open
                // the contract.
                return true;
            });
        }

        @Override
        public int getItemCount() {
            return contracts.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            final TextView txtNumber;
            final TextView txtMake;
            final TextView txtStatus;

            Holder(View itemView) {
                super(itemView);
                txtNumber = itemView.findViewById(R.id.txtContractNUmber);
                txtMake = itemView.findViewById(R.id.txtCarMake);
                txtStatus = itemView.findViewById(R.id.txtContractStatus);
            }
        }
    }
}
