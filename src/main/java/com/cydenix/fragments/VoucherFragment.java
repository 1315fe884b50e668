/*
 * Lists the vouchers of one contract in a RecyclerView. onCreateView connects the adapter to the
 * activity-scoped VoucherViewModel and starts loadVouchers. loadVouchers takes the stored
 * contract's token and asks the backend for that contract's vouchers. The response hides the
 * progress view and replaces the adapter's list. A tap on a row only writes the voucher into the
 * view model. Loading runs from onCreateView, so each new view sends a new request.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydenix.logic.ApplicationController;
import com.cydenix.logic.ContractRepository;
import com.cydenix.persistance.entities.Contract;
import com.cydenix.persistance.entities.Voucher;
import com.cydenix.util.DateFormatter;
import com.cydenix.viewModels.VoucherViewModel;
import com.cydenix.wms.mobile.clientapp.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import timber.log.Timber;

/**
 * The contract's vouchers from the backend. A tap selects the voucher in the activity's
 * VoucherViewModel, and the activity opens its detail.
 */
public class VoucherFragment extends BasicFragment {

    /**
     * Stays 0 when the fragment was created without arguments, because onCreate then leaves it
     * unset.
     */
    private int contractNumber;
    /**
     * Recreated with each view, so it belongs to the RecyclerView currently shown.
     */
    private VoucherAdapter adapter;
    private View progressVoucherList;

    public static VoucherFragment newInstance(int contractNumber) {
        VoucherFragment fragment = new VoucherFragment();
        Bundle args = new Bundle();
        args.putInt("contract", contractNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike requireArguments elsewhere, a missing bundle is tolerated here.
        if (getArguments() != null) {
            contractNumber = getArguments().getInt("contract");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vouchers, container, false);
        // Activity scope lets the detail screen read the same selected voucher.
        VoucherViewModel voucherViewModel = new ViewModelProvider(requireActivity()).get(VoucherViewModel.class);
        adapter = new VoucherAdapter(voucherViewModel);
        RecyclerView rvVouchers = view.findViewById(R.id.rvVouchers);
        rvVouchers.setLayoutManager(new LinearLayoutManager(requireContext()));
        rvVouchers.setAdapter(adapter);
        progressVoucherList = view.findViewById(R.id.progressVoucherList);
        loadVouchers();
        return view;
    }

    private void loadVouchers() {
        // If no contract is stored under that number, the token stays null and the request is
        // still sent.
        Contract contract = ContractRepository.getInstance().getContractNow(contractNumber);
        String token = contract != null ? contract.getToken() : null;
        ApplicationController.getInstance().getService().getVouchers(contractNumber, token)
                .enqueue(new Callback<List<Voucher>>() {
                    @Override
                    public void onResponse(@NonNull Call<List<Voucher>> call, @NonNull Response<List<Voucher>> response) {
                        // The response can arrive after the view is gone, when the progress view
                        // and adapter belong to a destroyed view, so nothing is touched.
                        if (getView() == null) {
                            return;
                        }
                        // Hidden on every outcome, so an error leaves an empty list rather than a
                        // spinning progress view.
                        progressVoucherList.setVisibility(View.GONE);
                        // A 2xx response with no body counts as a failure and keeps the current
                        // list.
                        if (response.isSuccessful() && response.body() != null) {
                            adapter.setVouchers(response.body());
                        } else {
                            Timber.e("Vouchers not loaded: %d", response.code());
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<List<Voucher>> call, @NonNull Throwable t) {
                        Timber.e(t, "Vouchers not loaded");
                        if (getView() != null) {
                            progressVoucherList.setVisibility(View.GONE);
                        }
                    }
                });
    }

    @Override
    public String getTitle() {
        return getString(R.string.VoucherScreenTitle);
    }

    /**
     * Static, so it holds no reference to the fragment; its only outside link is the view model.
     */
    private static class VoucherAdapter extends RecyclerView.Adapter<VoucherAdapter.ViewHolder> {

        private final VoucherViewModel voucherViewModel;
        /**
         * Starts empty, so getItemCount is 0 before the first response.
         */
        private List<Voucher> vouchers = new ArrayList<>();

        VoucherAdapter(VoucherViewModel voucherViewModel) {
            this.voucherViewModel = voucherViewModel;
        }

        /**
         * Replaces the whole list and redraws every row. Only a non-null body is passed in; a null
         * list would make getItemCount throw.
         */
        void setVouchers(List<Voucher> vouchers) {
            this.vouchers = vouchers;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.voucher_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            Voucher voucher = vouchers.get(position);
            holder.txtTitle.setText(voucher.getTitle());
            holder.txtDescription.setText(voucher.getDescription());
            holder.txtDate.setText(DateFormatter.returnRightDateString(voucher.getValidity()));
            // The listener is set again on each bind, so a recycled row selects the voucher it now
            // shows, not one it showed earlier.
            holder.itemView.setOnClickListener(v -> voucherViewModel.setSelectedVoucher(voucher));
        }

        @Override
        public int getItemCount() {
            return vouchers.size();
        }

        static class ViewHolder extends RecyclerView.ViewHolder {
            final TextView txtTitle;
            final TextView txtDescription;
            final TextView txtDate;

            ViewHolder(View view) {
                super(view);
                txtTitle = view.findViewById(R.id.txtVoucherTitle);
                txtDescription = view.findViewById(R.id.txtVoucherDescription);
                txtDate = view.findViewById(R.id.txtVoucherDate);
            }
        }
    }
}
