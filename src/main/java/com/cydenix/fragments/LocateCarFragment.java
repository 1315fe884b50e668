// Stand-in for the car map: no map renderer exists here, so the screen shows the contract's vehicle without a map.
package com.cydenix.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cydenix.logic.ContractRepository;
import com.cydenix.wms.mobile.clientapp.R;

/**
 * Where the contract's vehicle is parked.
 */
public class LocateCarFragment extends BasicFragment {

    /**
     * Read from the arguments in onCreate; without arguments it stays 0.
     */
    private int contractNumber;
    private boolean isAuto;

    public static LocateCarFragment newInstance(int contractNumber, boolean isAuto) {
        LocateCarFragment fragment = new LocateCarFragment();
        Bundle args = new Bundle();
        args.putInt("contract", contractNumber);
        args.putBoolean("is_auto", isAuto);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            contractNumber = getArguments().getInt("contract");
            isAuto = getArguments().getBoolean("is_auto");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.car_locate_fragment, container, false);
        TextView txtVehicleModel = view.findViewById(R.id.txtVehicleModel);
        TextView txtVinNumber = view.findViewById(R.id.txtVinNumber);

        // The observer is tied to the view's lifecycle, so it stops when the view is destroyed and
        // is registered again when the view is recreated.
        ContractRepository.getInstance().getContract(contractNumber).observe(getViewLifecycleOwner(), contract -> {
            // Until the contract arrives, or when it is missing, both fields keep their layout
            // text. The model line uses ContractListFragment.makeAndModel, so it matches the main
            // screen.
            if (contract != null) {
                txtVehicleModel.setText(ContractListFragment.makeAndModel(contract));
                txtVinNumber.setText(contract.getVin());
            }
        });
        return view;
    }

    @Override
    public String getTitle() {
        return getString(R.string.LocateFragmentTitle);
    }
}
