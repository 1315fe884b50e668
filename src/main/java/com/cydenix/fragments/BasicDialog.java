/*
 * Shows a title, a message and two buttons from arguments set in newInstance, and reports the
 * pressed button to the host, which must be a BasicActivity, through doPositiveClick or
 * doNegativeClick with the dialog's id. Keeping every value in the arguments bundle lets a dialog
 * recreated by the FragmentManager get back its texts and id. The id lets one activity tell
 * several dialogs apart in the same two callbacks.
 */
package com.cydenix.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.cydenix.activities.BasicActivity;
import com.cydenix.wms.mobile.clientapp.R;

/**
 * A yes/no dialog. The answer goes to the host activity's doPositiveClick(id) or
 * doNegativeClick(id), with the id the dialog was created with.
 */
public class BasicDialog extends DialogFragment {

    private static final String ARG_ID = "dialog_id";
    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_POSITIVE = "positive";
    private static final String ARG_NEGATIVE = "negative";

    public static BasicDialog newInstance(int id, String title, String message, String positive, String negative) {
        BasicDialog dialog = new BasicDialog();
        Bundle args = new Bundle();
        args.putInt(ARG_ID, id);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_MESSAGE, message);
        args.putString(ARG_POSITIVE, positive);
        args.putString(ARG_NEGATIVE, negative);
        dialog.setArguments(args);
        return dialog;
    }

    public int getDialogId() {
        // requireArguments throws if the dialog was built without newInstance.
        return requireArguments().getInt(ARG_ID);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_basic, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = requireArguments();
        ((TextView) view.findViewById(R.id.txtDialogTitle)).setText(args.getString(ARG_TITLE));
        ((TextView) view.findViewById(R.id.txtDialogMessage)).setText(args.getString(ARG_MESSAGE));

        Button yes = view.findViewById(R.id.btnDialogYes);
        Button no = view.findViewById(R.id.btnDialogNo);
        yes.setText(args.getString(ARG_POSITIVE));
        no.setText(args.getString(ARG_NEGATIVE));

        yes.setOnClickListener(v -> {
            // The activity is taken before dismiss, while the dialog is still attached; the cast
            // throws for a host that is not a BasicActivity.
            BasicActivity activity = (BasicActivity) requireActivity();
            dismiss();
            // getDialogId reads the arguments, which stay available after dismiss.
            activity.doPositiveClick(getDialogId());
        });
        no.setOnClickListener(v -> {
            BasicActivity activity = (BasicActivity) requireActivity();
            dismiss();
            activity.doNegativeClick(getDialogId());
        });
    }
}
