/*
 * Shows the title, description and validity of the voucher selected in the VoucherViewModel of the
 * hosting activity, so the list screen and this one share one selection. The observer is tied to
 * the view lifecycle and rewrites the three texts whenever the selection changes. A null selection
 * leaves them as they were.
 */
package com.cydenix.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.cydenix.util.DateFormatter;
import com.cydenix.viewModels.VoucherViewModel;
import com.cydenix.wms.mobile.clientapp.R;

/**
 * The voucher selected in the activity's VoucherViewModel.
 */
public class VoucherDetailFragment extends BasicFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_voucher_detail, container, false);
        TextView txtTitle = view.findViewById(R.id.txtVoucherTitle);
        TextView txtDescription = view.findViewById(R.id.txtVoucherDescription);
        TextView txtValidDate = view.findViewById(R.id.txtVoucherValidDate1Value);

        // Scoped to requireActivity rather than this fragment, so it returns the same instance
        // that VoucherFragment's adapter writes to.
        VoucherViewModel voucherViewModel = new ViewModelProvider(requireActivity()).get(VoucherViewModel.class);
        voucherViewModel.getSelectedVoucher().observe(getViewLifecycleOwner(), voucher -> {
            if (voucher != null) {
                txtTitle.setText(voucher.getTitle());
                txtDescription.setText(voucher.getDescription());
                txtValidDate.setText(DateFormatter.returnRightDateString(voucher.getValidity()));
            }
        });
        return view;
    }

    @Override
    public String getTitle() {
        return getString(R.string.VoucherScreenTitle);
    }
}
