/*
 * Callbacks a host activity implements so its screens can ask it to navigate.
 * BottomEmailDialogFragment, for one, checks whether its activity is an instance of this before
 * calling. onEmailSelected is overloaded: one form takes an address and subject, the other a
 * contract.
 */
package com.cydenix.adapters;

import com.cydenix.persistance.entities.Contract;
import com.cydenix.persistance.entities.UserVehicle;

/**
 * What the screens ask of their host activity.
 */
public interface OnFragmentInteractionListener {

    void onContractSelected(int contractNumber);

    void onDealerMapSelected();

    void onVouchersSelected(int contractNumber);

    void onEmailSelected(String email, String subject);

    void onDealerDetailSelected(int dealerId);

    void onCarLocationSelected(Contract contract, boolean isAuto);

    void onCarInfoSelected(Contract contract);

    void onCarContractSelected(Contract contract);

    void onCarMaintenanceSelected(Contract contract);

    void onEmailSelected(Contract contract);

    void onTeamSelected(String url);

    void onVehicleSelected(UserVehicle vehicle);
}
