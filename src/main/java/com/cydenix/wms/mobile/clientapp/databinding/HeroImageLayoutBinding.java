/*
 * View binding for hero_image_layout. It looks up the layout's two buttons once and keeps them in
 * final fields, with the ConstraintLayout root available through getRoot. Both inflate overloads
 * end in bind, which throws when a required button is absent, so a binding object always holds
 * non-null views.
 */
package com.cydenix.wms.mobile.clientapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.cydenix.wms.mobile.clientapp.R;

public final class HeroImageLayoutBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Button btnDisplayContract;

    @NonNull
    public final Button btnExtendContract;

    private HeroImageLayoutBinding(@NonNull ConstraintLayout rootView,
                                   @NonNull Button btnDisplayContract,
                                   @NonNull Button btnExtendContract) {
        this.rootView = rootView;
        this.btnDisplayContract = btnDisplayContract;
        this.btnExtendContract = btnExtendContract;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static HeroImageLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static HeroImageLayoutBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is inflated detached and added by hand afterwards, so bind gets the layout's
        // own root, not the parent. With attachToParent true, parent must not be null.
        View root = inflater.inflate(R.layout.hero_image_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HeroImageLayoutBinding bind(@NonNull View rootView) {
        int id;
        // Each failed lookup breaks out of the labeled block with id still naming the missing
        // view, so one error path serves both buttons.
        missingId:
        {
            id = R.id.btnDisplayContract;
            Button btnDisplayContract = rootView.findViewById(id);
            if (btnDisplayContract == null) {
                break missingId;
            }

            id = R.id.btnExtendContract;
            Button btnExtendContract = rootView.findViewById(id);
            if (btnExtendContract == null) {
                break missingId;
            }

            return new HeroImageLayoutBinding((ConstraintLayout) rootView, btnDisplayContract,
                    btnExtendContract);
        }
        // The id becomes its resource name for the message; for example, the name ends in
        // btnExtendContract when only that button is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
