/*
 * Displays the number of the contract passed to newInstance, read from the arguments under
 * "contract" in onCreate, and supplies its toolbar title through BasicFragment's title property.
 */
package com.cydenix.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cydenix.wms.mobile.clientapp.R;

/**
 * Shows which contract's data is to be changed. No backend call changes contract data, so it
 * sends nothing.
 */
public class ChangeContractDataFragment extends BasicFragment {

    /**
     * Stays 0 when no arguments were set, and 0 is then displayed.
     */
    private int contractNumber;

    public static ChangeContractDataFragment newInstance(int contractNumber) {
        ChangeContractDataFragment fragment = new ChangeContractDataFragment();
        Bundle args = new Bundle();
        args.putInt("contract", contractNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            contractNumber = getArguments().getInt("contract");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_contract_data, container, false);
        ((TextView) view.findViewById(R.id.txtContractNUmber)).setText(String.valueOf(contractNumber));
        return view;
    }

    @Override
    public String getTitle() {
        // Read as BasicFragment's title when the host refreshes its toolbar on resume; getString
        // needs the fragment attached.
        return getString(R.string.fragment_change_contract_data_tittle);
    }
}
