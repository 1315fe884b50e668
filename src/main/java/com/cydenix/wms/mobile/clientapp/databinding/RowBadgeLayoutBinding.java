/*
 * View binding for row_badge_layout. bind finds the title, badge count and badge label TextViews
 * under a LinearLayout root and keeps them in final fields. The one-argument inflate delegates to
 * the three-argument form with no parent. That form inflates detached, attaches if asked, then
 * binds.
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

public final class RowBadgeLayoutBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView txtBadgeCount;

    @NonNull
    public final TextView txtBadgeLabel;

    private RowBadgeLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView titleText,
                                  @NonNull TextView txtBadgeCount, @NonNull TextView txtBadgeLabel) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.txtBadgeCount = txtBadgeCount;
        this.txtBadgeLabel = txtBadgeLabel;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RowBadgeLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RowBadgeLayoutBinding inflate(@NonNull LayoutInflater inflater,
                                                @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching is done after inflating rather than by the inflater, so the root passed to
        // bind is the row itself. Passing true with a null parent throws.
        View root = inflater.inflate(R.layout.row_badge_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RowBadgeLayoutBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in field order. The first missing view breaks out of the labeled block with
        // id naming it, and the later lookups are skipped.
        missingId:
        {
            id = R.id.titleText;
            TextView titleText = rootView.findViewById(id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.txtBadgeCount;
            TextView txtBadgeCount = rootView.findViewById(id);
            if (txtBadgeCount == null) {
                break missingId;
            }

            id = R.id.txtBadgeLabel;
            TextView txtBadgeLabel = rootView.findViewById(id);
            if (txtBadgeLabel == null) {
                break missingId;
            }

            // The root is cast to LinearLayout, so bind expects the row's own top view, not a
            // parent that holds it.
            return new RowBadgeLayoutBinding((LinearLayout) rootView, titleText, txtBadgeCount,
                    txtBadgeLabel);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
