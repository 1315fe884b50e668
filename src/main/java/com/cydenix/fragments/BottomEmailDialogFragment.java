/*
 * A bottom sheet listing the stored contracts from ContractRepository's live data. Tapping one
 * dismisses the sheet and passes that contract to onEmailSelected(Contract), provided the host
 * implements OnFragmentInteractionListener. The list is observed with the view's lifecycle, so it
 * refreshes while the sheet is open and stops when its view goes.
 */
package com.cydenix.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydenix.adapters.OnFragmentInteractionListener;
import com.cydenix.logic.ContractRepository;
import com.cydenix.persistance.entities.Contract;
import com.cydenix.wms.mobile.clientapp.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick the contract an email is about; the pick goes to the activity's
 * onEmailSelected(contract).
 */
public class BottomEmailDialogFragment extends BottomSheetDialogFragment {

    /**
     * Created with the fragment, so a recreated view reuses it and the observer refills it.
     */
    private final ContractAdapter adapter = new ContractAdapter();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bottomsheet_email, container, false);
        RecyclerView rvContractList = view.findViewById(R.id.rvContractList);
        rvContractList.setLayoutManager(new LinearLayoutManager(requireContext()));
        rvContractList.setAdapter(adapter);
        // Each emission, null included, goes to setContracts, which turns null into an empty list.
        ContractRepository.getInstance().getContracts().observe(getViewLifecycleOwner(), adapter::setContracts);
        return view;
    }

    private void onContractSelected(Contract contract) {
        // A host that does not implement the listener gets nothing and no error; the sheet still
        // closes.
        dismiss();
        if (getActivity() instanceof OnFragmentInteractionListener) {
            ((OnFragmentInteractionListener) getActivity()).onEmailSelected(contract);
        }
    }

    private class ContractAdapter extends RecyclerView.Adapter<ContractAdapter.ViewHolder> {

        private List<Contract> contracts = new ArrayList<>();

        void setContracts(List<Contract> contracts) {
            // Never null afterwards, so getItemCount and onBindViewHolder need no null check.
            this.contracts = contracts != null ? contracts : new ArrayList<>();
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_contract_email, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            Contract contract = contracts.get(position);
            holder.txtContractNumber.setText(String.valueOf(contract.getContractNumber()));
            // The listener captures this row's contract, so a recycled holder passes the contract
            // it currently shows.
            holder.itemView.setOnClickListener(v -> onContractSelected(contract));
        }

        @Override
        public int getItemCount() {
            return contracts.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            final TextView txtContractNumber;

            ViewHolder(View view) {
                super(view);
                txtContractNumber = view.findViewById(R.id.txtContractNUmber);
            }
        }
    }
}
