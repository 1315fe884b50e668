/*
 * Displays the dealer's phone and email from a DealerHomeViewModel scoped to the host activity, so
 * it shows whatever dealer was put there by the activity or its other fragments. It observes with
 * the view's lifecycle and rebinds the texts and click handlers each time a non-null dealer
 * arrives; until then the fields show what the layout defines.
 */
package com.cydenix.dealerView;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.cydenix.util.IntentUtils;
import com.cydenix.viewModels.DealerHomeViewModel;
import com.cydenix.wms.mobile.clientapp.R;

/**
 * The dealer's contact data: a tap on the phone dials it, a tap on the email opens the mail app.
 */
public class DealerHomeFragment extends Fragment {

    public static DealerHomeFragment newInstance() {
        return new DealerHomeFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dealer_home, container, false);
        TextView txtPhone = view.findViewById(R.id.txtValue);
        TextView txtEmail = view.findViewById(R.id.txtMail);

        // requireActivity() as owner gives every fragment of the activity the same ViewModel
        // instance instead of one private to this fragment.
        DealerHomeViewModel dealerHomeViewModel = new ViewModelProvider(requireActivity()).get(DealerHomeViewModel.class);
        // The view lifecycle owner stops updates when the view is destroyed, so a recreated view
        // gets a fresh observer and the old text views are not updated.
        dealerHomeViewModel.getCarDealer().observe(getViewLifecycleOwner(), carDealer -> {
            if (carDealer == null) {
                return;
            }
            txtPhone.setText(carDealer.getPhone());
            // Each click reads the dealer captured from this emission, so a newer dealer replaces
            // both the text and its handler.
            txtPhone.setOnClickListener(v -> IntentUtils.dialNumberIfPossible(requireContext(), carDealer.getPhone()));
            txtEmail.setText(carDealer.getEmail());
            txtEmail.setOnClickListener(v -> IntentUtils.openEmailIntent(requireContext(), carDealer.getEmail(),
                    getString(R.string.EmailSubjectText)));
        });
        return view;
    }
}
