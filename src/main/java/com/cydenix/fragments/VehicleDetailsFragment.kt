/*
 * Shows three labelled rows of vehicle data for the contract whose number comes in the arguments.
 * onCreateView binds each included row with RowTextLayBinding and sets the fixed labels. It then
 * observes the repository's contract for that number with the view lifecycle, so each change to
 * the stored contract rewrites the values while the view exists.
 */
package com.cydenix.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cydenix.logic.ContractRepository
import com.cydenix.persistance.entities.Contract
import com.cydenix.util.DateFormatter
import com.cydenix.wms.mobile.clientapp.R
import com.cydenix.wms.mobile.clientapp.databinding.RowTextLayBinding

/**
 * The vehicle data of the stored contract with that number.
 */
class VehicleDetailsFragment : BasicFragment() {

    /**
     * Stays 0 until onCreate reads the argument; getInt also gives 0 when the key is missing.
     */
    private var contractNumber = 0

    /**
     * lateinit and set in onCreateView, so setData must not run before the view exists.
     */
    private lateinit var chassisBinding: RowTextLayBinding
    private lateinit var manufacturerBinding: RowTextLayBinding
    private lateinit var firstRegistrationBinding: RowTextLayBinding

    companion object {
        fun newInstance(contractNumber: Int): VehicleDetailsFragment {
            val fragment = VehicleDetailsFragment()
            val args = Bundle()
            args.putInt("contract", contractNumber)
            fragment.arguments = args
            return fragment
        }
    }

    override val title: String
        get() = getString(R.string.VehicleDataScreen_Title)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        contractNumber = requireArguments().getInt("contract")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.vehicle_details_fragment, container, false)
        // Each section is an included row layout; bind expects it to contain the titleText and
        // subText views.
        chassisBinding = RowTextLayBinding.bind(view.findViewById(R.id.idChassisSection))
        manufacturerBinding = RowTextLayBinding.bind(view.findViewById(R.id.idManufacturerSection))
        firstRegistrationBinding = RowTextLayBinding.bind(view.findViewById(R.id.idFirstRegistrationSection))

        chassisBinding.titleText.setText(R.string.VehicleDataScreen_ChassisNumberLabel)
        manufacturerBinding.titleText.setText(R.string.VehicleDataScreen_ManufacturerTypeLabel)
        firstRegistrationBinding.titleText.setText(R.string.VehicleDataScreen_FirstRegistrationLabel)

        // Observed with viewLifecycleOwner, so updates stop when the view is destroyed and a new
        // view registers a new observer.
        ContractRepository.getInstance().getContract(contractNumber).observe(viewLifecycleOwner) { contract ->
            if (contract != null) {
                // A null contract, when none is stored under that number, leaves the values empty.
                setData(contract)
            }
        }
        return view
    }

    private fun setData(contract: Contract) {
        chassisBinding.subText.text = contract.vin
        manufacturerBinding.subText.text = ContractListFragment.makeAndModel(contract)
        firstRegistrationBinding.subText.text = DateFormatter.returnRightDateString(contract.firstRegistration)
    }
}
