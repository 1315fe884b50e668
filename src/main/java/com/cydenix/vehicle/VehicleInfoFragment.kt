/*
 * Shows a vehicle's VIN, its make text and its first registration date. newInstance puts the VIN
 * into the fragment arguments, onCreate reads it back, and it is displayed as is. The other two
 * views come from the stored contract with that VIN. They refresh whenever ContractRepository's
 * contract list changes while the view exists.
 */
package com.cydenix.vehicle

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cydenix.fragments.BasicFragment
import com.cydenix.fragments.ContractListFragment
import com.cydenix.logic.ContractRepository
import com.cydenix.util.DateFormatter
import com.cydenix.wms.mobile.clientapp.R

/**
 * One of the user's vehicles: the data of the stored contract with that VIN.
 */
class VehicleInfoFragment : BasicFragment() {

    private var vin: String? = null

    companion object {
        fun newInstance(vin: String?): VehicleInfoFragment {
            val fragment = VehicleInfoFragment()
            val args = Bundle()
            args.putString("vin", vin)
            fragment.arguments = args
            return fragment
        }
    }

    override val title: String
        get() = getString(R.string.Vehicle)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        vin = arguments?.getString("vin")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_vehicle, container, false)
        val txtVin = view.findViewById<TextView>(R.id.txtVinNumberValue)
        val txtMake = view.findViewById<TextView>(R.id.txtCarMakeValue)
        val txtRegistration = view.findViewById<TextView>(R.id.txtVehicleRegistration)

        txtVin.text = vin
        ContractRepository.getInstance().contracts.observe(viewLifecycleOwner) { contracts ->
            val contract = contracts?.firstOrNull { it.vin != null && it.vin == vin }
            // Without a match, the make and registration views keep what the layout gives them.
            if (contract != null) {
                txtMake.text = ContractListFragment.makeAndModel(contract)
                // The backend date is shown as dd.MM.yyyy, or as empty text when it is missing or
                // unreadable.
                txtRegistration.text = DateFormatter.returnRightDateString(contract.firstRegistration)
            }
        }
        return view
    }
}
