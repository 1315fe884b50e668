/*
 * Binds the row_textswitch_item layout, a LinearLayout row with a SwitchCompat toggle and a
 * titleText label, and exposes both as final fields. The inflate overloads only create the view;
 * bind looks each child up by ID and either returns a populated holder or throws with the missing
 * resource name.
 */
package com.cydenix.wms.mobile.clientapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.cydenix.wms.mobile.clientapp.R;

public final class RowTextswitchItemBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final SwitchCompat btnToggle;

    @NonNull
    public final TextView titleText;

    private RowTextswitchItemBinding(@NonNull LinearLayout rootView, @NonNull SwitchCompat btnToggle,
                                     @NonNull TextView titleText) {
        this.rootView = rootView;
        this.btnToggle = btnToggle;
        this.titleText = titleText;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RowTextswitchItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RowTextswitchItemBinding inflate(@NonNull LayoutInflater inflater,
                                                   @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false and adding the view by hand means the returned binding wraps the row
        // itself, not the parent, even when attaching.
        View root = inflater.inflate(R.layout.row_textswitch_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RowTextswitchItemBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // btn_toggle is checked before titleText, so it is the ID reported when both are
            // missing. A view of another class under this ID fails with a ClassCastException at
            // the assignment, not with this message.
            id = R.id.btn_toggle;
            SwitchCompat btnToggle = rootView.findViewById(id);
            if (btnToggle == null) {
                break missingId;
            }

            id = R.id.titleText;
            TextView titleText = rootView.findViewById(id);
            if (titleText == null) {
                break missingId;
            }

            return new RowTextswitchItemBinding((LinearLayout) rootView, btnToggle, titleText);
        }
        // Reached only through a break. The NullPointerException names the absent view instead of
        // letting a null field fail later at first use.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
