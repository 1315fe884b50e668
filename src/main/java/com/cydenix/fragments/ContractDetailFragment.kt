/*
 * Shows one stored contract, looked up by the number passed to newInstance, and sends taps on its
 * action tiles to the host activity. onCreate reads the number from the arguments. onViewCreated
 * then observes that contract in the activity-scoped ContractViewModel, and each emission updates
 * the cached contract, the text views and the toolbar title. The tiles pass the cached contract,
 * null before loading, to the host's OnFragmentInteractionListener. The call button fetches the
 * contract's dealer through DealerRepository, stores its phone on ContractActivity and opens a
 * confirm dialog.
 */
package com.cydenix.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.cydenix.activities.BasicActivity
import com.cydenix.activities.ContractActivity
import com.cydenix.adapters.OnFragmentInteractionListener
import com.cydenix.callbacks.SingleDealerCallback
import com.cydenix.logic.DealerRepository
import com.cydenix.persistance.entities.CarDealer
import com.cydenix.persistance.entities.Contract
import com.cydenix.viewModels.ContractViewModel
import com.cydenix.wms.mobile.clientapp.R
import timber.log.Timber

/**
 * One stored contract: its number and status, and a tile for each thing the user can do with it.
 */
class ContractDetailFragment : BasicFragment() {

    private var contractNumber = 0
    /**
     * Holds the latest value the view model emitted. Click handlers read it at tap time, so a tap
     * before loading passes null to the listener.
     */
    private var contract: Contract? = null
    private var listener: OnFragmentInteractionListener? = null

    companion object {
        private const val ARG_CONTRACT_NUMBER = "contract_number"

        fun newInstance(contractNumber: Int): ContractDetailFragment {
            val fragment = ContractDetailFragment()
            val args = Bundle()
            args.putInt(ARG_CONTRACT_NUMBER, contractNumber)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * The contract on screen; null until it has loaded.
     */
    fun getmContract(): Contract? = contract

    override val title: String?
        get() = contract?.contractNumber?.toString()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement OnFragmentInteractionListener, or this cast throws
        // ClassCastException when the fragment attaches.
        listener = context as OnFragmentInteractionListener
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws IllegalStateException when the fragment has no arguments, so
        // create it through newInstance.
        contractNumber = requireArguments().getInt(ARG_CONTRACT_NUMBER)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_contract_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The provider is keyed to the activity, so this fragment shares the view model instance
        // with the activity's other fragments.
        val contractViewModel = ViewModelProvider(requireActivity()).get(ContractViewModel::class.java)
        // Observing with viewLifecycleOwner ties the subscription to this view, so a recreated
        // view registers a fresh observer.
        contractViewModel.getContract(contractNumber).observe(viewLifecycleOwner) { loaded ->
            contract = loaded
            // A null emission clears the cached contract but leaves the last texts on screen. The
            // toolbar is refreshed either way, so the title follows the cached contract and is
            // null when it is.
            if (loaded != null) {
                showContract(view, loaded)
            }
            (activity as? BasicActivity)?.invalidateToolbar()
        }

        view.findViewById<View>(R.id.ibtn_Contract).setOnClickListener { listener?.onCarContractSelected(contract) }
        view.findViewById<View>(R.id.ibtn_CarInfo).setOnClickListener { listener?.onCarInfoSelected(contract) }
        view.findViewById<View>(R.id.ibtn_LocateCar).setOnClickListener { listener?.onCarLocationSelected(contract, false) }
        view.findViewById<View>(R.id.ibtn_Maintanance).setOnClickListener { listener?.onCarMaintenanceSelected(contract) }
        // Vouchers are requested by contract number, so this tile does nothing until the contract
        // has loaded.
        view.findViewById<View>(R.id.ibtn_Voucher).setOnClickListener {
            contract?.let { listener?.onVouchersSelected(it.contractNumber) }
        }
        view.findViewById<View>(R.id.btn_email).setOnClickListener { listener?.onEmailSelected(contract) }
        view.findViewById<View>(R.id.btn_call).setOnClickListener { callDealer() }
    }

    private fun showContract(view: View, contract: Contract) {
        view.findViewById<TextView>(R.id.txtContractNUmber).text = contract.contractNumber.toString()
        view.findViewById<TextView>(R.id.txtCarMake).text = ContractListFragment.makeAndModel(contract)
        // statusText returns 0 for a null status; the status line is then blank rather than
        // showing the title alone.
        val status = ContractListFragment.statusText(contract.contractStatus)
        view.findViewById<TextView>(R.id.txtContractStatus).text =
            if (status != 0) getString(R.string.contractStatusTitle) + ": " + getString(status) else ""
    }

    /**
     * Looks up the phone of the contract's dealer, hands it to the activity and asks whether to
     * call (dialog 2; the activity dials on yes).
     */
    private fun callDealer() {
        // Does nothing until the contract has loaded.
        val dealerId = contract?.dealerId ?: return
        DealerRepository.getInstance().getCarDealer(dealerId, object : SingleDealerCallback {
            override fun onSuccess(carDealer: CarDealer) {
                // The phone is stored on the activity before dialog 2 opens, so it is in place
                // when the dialog is answered. If the host is no longer a ContractActivity, the
                // dealer is dropped.
                val contractActivity = activity as? ContractActivity ?: return
                contractActivity.telephoneNumber = carDealer.phone
                BasicDialog.newInstance(
                    2,
                    getString(R.string.PhoneCallAlert_Title),
                    getString(R.string.PhoneCallAlert_Message),
                    getString(R.string.PhoneCallAlert_CallButton_Title),
                    getString(R.string.General_Cancel)
                ).show(contractActivity.supportFragmentManager, "dialog")
            }

            override fun onError() {
                // A failed lookup is only logged, and no dialog opens.
                Timber.e("Dealer %d not loaded", dealerId)
            }
        })
    }
}
