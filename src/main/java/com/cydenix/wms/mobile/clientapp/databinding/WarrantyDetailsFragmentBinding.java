/*
 * Binds the warranty_details_fragment layout, whose ScrollView root holds eight included rows, a
 * hero image section and a plain TextView below the push switch row. Each included row is found by
 * its include ID and then handed to that row type's own bind, so all nested holders are built in
 * one pass and exposed as final fields alongside the root. inflate always ends in bind, which
 * either returns a complete holder or throws, naming the first missing ID.
 */
package com.cydenix.wms.mobile.clientapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cydenix.wms.mobile.clientapp.R;

public final class WarrantyDetailsFragmentBinding {
    @NonNull
    private final ScrollView rootView;

    /**
     * Contract status, end date, number and start date all use the RowTextLayBinding row; its
     * subText and titleText are reached through this field.
     */
    @NonNull
    public final RowTextLayBinding idContractStatusSection;

    @NonNull
    public final RowTextLayBinding idEndDateSection;

    @NonNull
    public final RowTextLayBinding idNumberSection;

    /**
     * Road assistance and sales date use the compact row variant, which has the same two text
     * fields.
     */
    @NonNull
    public final RowTextCompactBinding idRoadAssistanceSection;

    /**
     * Built by RowBadgeLayoutBinding.bind on the included run-time view.
     */
    @NonNull
    public final RowBadgeLayoutBinding idRunTimeSection;

    @NonNull
    public final RowTextCompactBinding idSalesDateSection;

    @NonNull
    public final RowTextLayBinding idStartDateSection;

    /**
     * The row's btnToggle switch and titleText are reached through this nested binding.
     */
    @NonNull
    public final RowTextswitchItemBinding idWarrantyPushSwitchSection;

    /**
     * Wraps the included view with ID rlProductLogo through HeroImageLayoutBinding.bind.
     */
    @NonNull
    public final HeroImageLayoutBinding rlProductLogo;

    @NonNull
    public final TextView switchBellowText;

    private WarrantyDetailsFragmentBinding(@NonNull ScrollView rootView,
            @NonNull RowTextLayBinding idContractStatusSection,
            @NonNull RowTextLayBinding idEndDateSection,
            @NonNull RowTextLayBinding idNumberSection,
            @NonNull RowTextCompactBinding idRoadAssistanceSection,
            @NonNull RowBadgeLayoutBinding idRunTimeSection,
            @NonNull RowTextCompactBinding idSalesDateSection,
            @NonNull RowTextLayBinding idStartDateSection,
            @NonNull RowTextswitchItemBinding idWarrantyPushSwitchSection,
            @NonNull HeroImageLayoutBinding rlProductLogo,
            @NonNull TextView switchBellowText) {
        this.rootView = rootView;
        this.idContractStatusSection = idContractStatusSection;
        this.idEndDateSection = idEndDateSection;
        this.idNumberSection = idNumberSection;
        this.idRoadAssistanceSection = idRoadAssistanceSection;
        this.idRunTimeSection = idRunTimeSection;
        this.idSalesDateSection = idSalesDateSection;
        this.idStartDateSection = idStartDateSection;
        this.idWarrantyPushSwitchSection = idWarrantyPushSwitchSection;
        this.rlProductLogo = rlProductLogo;
        this.switchBellowText = switchBellowText;
    }

    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static WarrantyDetailsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WarrantyDetailsFragmentBinding inflate(@NonNull LayoutInflater inflater,
                                                         @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params here. Attaching happens by hand afterwards, so
        // bind gets the ScrollView root that it casts.
        View root = inflater.inflate(R.layout.warranty_details_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WarrantyDetailsFragmentBinding bind(@NonNull View rootView) {
        // bind works through the IDs in a fixed order: it finds the included view, stops if it is
        // absent, then binds that view's inner views before moving on.
        int id;
        missingId:
        {
            id = R.id.idContractStatusSection;
            View idContractStatusSection = rootView.findViewById(id);
            if (idContractStatusSection == null) {
                break missingId;
            }
            // A nested bind throws its own NullPointerException when an inner view is missing. An
            // absent child of an included row is therefore reported by that row's binding, not by
            // this method.
            RowTextLayBinding binding_idContractStatusSection = RowTextLayBinding.bind(idContractStatusSection);

            id = R.id.idEndDateSection;
            View idEndDateSection = rootView.findViewById(id);
            if (idEndDateSection == null) {
                break missingId;
            }
            RowTextLayBinding binding_idEndDateSection = RowTextLayBinding.bind(idEndDateSection);

            id = R.id.idNumberSection;
            View idNumberSection = rootView.findViewById(id);
            if (idNumberSection == null) {
                break missingId;
            }
            RowTextLayBinding binding_idNumberSection = RowTextLayBinding.bind(idNumberSection);

            id = R.id.idRoadAssistanceSection;
            View idRoadAssistanceSection = rootView.findViewById(id);
            if (idRoadAssistanceSection == null) {
                break missingId;
            }
            RowTextCompactBinding binding_idRoadAssistanceSection = RowTextCompactBinding.bind(idRoadAssistanceSection);

            id = R.id.idRunTimeSection;
            View idRunTimeSection = rootView.findViewById(id);
            if (idRunTimeSection == null) {
                break missingId;
            }
            RowBadgeLayoutBinding binding_idRunTimeSection = RowBadgeLayoutBinding.bind(idRunTimeSection);

            id = R.id.idSalesDateSection;
            View idSalesDateSection = rootView.findViewById(id);
            if (idSalesDateSection == null) {
                break missingId;
            }
            RowTextCompactBinding binding_idSalesDateSection = RowTextCompactBinding.bind(idSalesDateSection);

            id = R.id.idStartDateSection;
            View idStartDateSection = rootView.findViewById(id);
            if (idStartDateSection == null) {
                break missingId;
            }
            RowTextLayBinding binding_idStartDateSection = RowTextLayBinding.bind(idStartDateSection);

            id = R.id.idWarrantyPushSwitchSection;
            View idWarrantyPushSwitchSection = rootView.findViewById(id);
            if (idWarrantyPushSwitchSection == null) {
                break missingId;
            }
            RowTextswitchItemBinding binding_idWarrantyPushSwitchSection = RowTextswitchItemBinding.bind(idWarrantyPushSwitchSection);

            id = R.id.rlProductLogo;
            View rlProductLogo = rootView.findViewById(id);
            if (rlProductLogo == null) {
                break missingId;
            }
            HeroImageLayoutBinding binding_rlProductLogo = HeroImageLayoutBinding.bind(rlProductLogo);

            // Unlike the others this is a plain TextView, not an include, so it needs no nested
            // binding.
            id = R.id.switchBellowText;
            TextView switchBellowText = rootView.findViewById(id);
            if (switchBellowText == null) {
                break missingId;
            }

            // The root cast relies on the layout's top element being a ScrollView. The arguments
            // follow the constructor's parameter order, which is alphabetical by ID.
            return new WarrantyDetailsFragmentBinding((ScrollView) rootView,
                    binding_idContractStatusSection, binding_idEndDateSection,
                    binding_idNumberSection, binding_idRoadAssistanceSection, binding_idRunTimeSection,
                    binding_idSalesDateSection, binding_idStartDateSection,
                    binding_idWarrantyPushSwitchSection, binding_rlProductLogo, switchBellowText);
        }
        // id still holds the last ID tried, which is the one whose lookup returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
