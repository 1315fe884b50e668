/*
 * Lets the user write a message about one contract and hands it to a mail app addressed to that
 * contract's dealer. On send, the contract is read synchronously from ContractRepository and its
 * dealer is fetched through DealerRepository. The callback then opens the email intent with the
 * dealer's address, or shows an error toast.
 */
package com.cydenix.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cydenix.callbacks.SingleDealerCallback;
import com.cydenix.logic.ContractRepository;
import com.cydenix.logic.DealerRepository;
import com.cydenix.persistance.entities.CarDealer;
import com.cydenix.persistance.entities.Contract;
import com.cydenix.util.IntentUtils;
import com.cydenix.wms.mobile.clientapp.R;

/**
 * A message about one contract, sent with the mail app to that contract's dealer.
 */
public class EmailComposeFragment extends BasicFragment {

    private int contractNumber;
    private EditText etMessage;

    public static EmailComposeFragment newInstance(int contractNumber) {
        EmailComposeFragment fragment = new EmailComposeFragment();
        Bundle args = new Bundle();
        args.putInt("contract", contractNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments the number stays 0.
            contractNumber = getArguments().getInt("contract");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_email, container, false);
        etMessage = view.findViewById(R.id.etMessage);
        view.findViewById(R.id.btnEmailSend).setOnClickListener(v -> sendEmail());
        return view;
    }

    private void sendEmail() {
        // Whitespace is trimmed, so a message of only spaces counts as empty and is rejected with
        // a field error.
        String message = etMessage.getText().toString().trim();
        if (TextUtils.isEmpty(message)) {
            etMessage.setError(getString(R.string.errorNoValue));
            return;
        }
        Contract contract = ContractRepository.getInstance().getContractNow(contractNumber);
        // The subject is the shared subject text, a space and the contract number, for example "…
        // 42" for contract 42.
        String subject = getString(R.string.EmailSubjectText) + " " + contractNumber;
        DealerRepository.getInstance().getCarDealer(contract.getDealerId(), new SingleDealerCallback() {
            @Override
            public void onSuccess(CarDealer carDealer) {
                // The dealer arrives asynchronously; the isAdded check skips the intent when the
                // fragment has left its activity, where requireContext would throw.
                if (isAdded()) {
                    IntentUtils.openEmailIntent(requireContext(), carDealer.getEmail(), subject, message);
                }
            }

            @Override
            public void onError() {
                if (isAdded()) {
                    Toast.makeText(requireContext(), R.string.DefaultErrorMessage, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public String getTitle() {
        return getString(R.string.EmailComposeFragmentTitle);
    }
}
