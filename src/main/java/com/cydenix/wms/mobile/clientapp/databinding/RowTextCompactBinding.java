/*
 * Wraps the row_text_compact layout, a LinearLayout root holding the TextViews subText and
 * titleText, so callers reach them as fields instead of by ID lookups. Both inflate overloads end
 * in bind, which checks that each child exists before building the holder.
 */
package com.cydenix.wms.mobile.clientapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cydenix.wms.mobile.clientapp.R;

public final class RowTextCompactBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView subText;

    @NonNull
    public final TextView titleText;

    private RowTextCompactBinding(@NonNull LinearLayout rootView, @NonNull TextView subText,
                              @NonNull TextView titleText) {
        this.rootView = rootView;
        this.subText = subText;
        this.titleText = titleText;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RowTextCompactBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RowTextCompactBinding inflate(@NonNull LayoutInflater inflater,
                                            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so it can supply layout params. Attaching is done by hand
        // afterwards, so bind always receives the row's own root and not the parent.
        View root = inflater.inflate(R.layout.row_text_compact, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RowTextCompactBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup stores its ID in id before the null check, so breaking out of this block
        // leaves the ID of the first missing view for the error message.
        missingId:
        {
            id = R.id.subText;
            TextView subText = rootView.findViewById(id);
            if (subText == null) {
                break missingId;
            }

            id = R.id.titleText;
            TextView titleText = rootView.findViewById(id);
            if (titleText == null) {
                break missingId;
            }

            return new RowTextCompactBinding((LinearLayout) rootView, subText, titleText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
