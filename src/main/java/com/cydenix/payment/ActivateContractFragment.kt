/*
 * Shows the result of one OfferActivation, which arrives as a Serializable argument under the key
 * "offer". Build it with newInstance: onCreate reads that argument through requireArguments, which
 * throws when no arguments are set. onCreate runs before onCreateView, so the offer is loaded and,
 * if still needed, marked in ContractRepository before the texts are chosen.
 */
package com.cydenix.payment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cydenix.fragments.BasicFragment
import com.cydenix.logic.ContractRepository
import com.cydenix.persistance.entities.OfferActivation
import com.cydenix.wms.mobile.clientapp.R

/**
 * The outcome of a contract activation. Opening it marks the offer's user action done, so the
 * activation banner no longer shows for it.
 */
class ActivateContractFragment : BasicFragment() {

    private lateinit var offer: OfferActivation

    companion object {
        fun newInstance(offer: OfferActivation): ActivateContractFragment {
            val fragment = ActivateContractFragment()
            val args = Bundle()
            // The key must match the one onCreate reads back.
            args.putSerializable("offer", offer)
            fragment.arguments = args
            return fragment
        }
    }

    override val title: String
        get() = getString(R.string.contractActivationFragmentTitle)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws if the argument is missing or holds another type.
        offer = requireArguments().getSerializable("offer") as OfferActivation
        // The repository is called only for an offer whose flag is still false in the argument
        // copy.
        if (!offer.userActionDone) {
            ContractRepository.getInstance().markOfferUserActionDone(offer)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_activate_contract, container, false)
        val txtStatusTitle = view.findViewById<TextView>(R.id.txtStatusTitle)
        val txtStatusMessage = view.findViewById<TextView>(R.id.txtStatusMessage)
        // Any status other than SUCCESS, PENDING included, gets the failure texts.
        if (offer.status == OfferActivation.ActivationStatus.SUCCESS) {
            txtStatusTitle.setText(R.string.contractActivationSuccessTitle)
            // For example, newContractNumber 4711 fills the message's placeholder as the string
            // "4711".
            txtStatusMessage.text = getString(R.string.contractActivationSuccessMessage, offer.newContractNumber.toString())
        } else {
            txtStatusTitle.setText(R.string.contractActivationFailedTitle)
            // On failure the message names the contract the offer extends, not a new one.
            txtStatusMessage.text = getString(R.string.contractActivationFailedMessage, offer.contractNumber.toString())
        }
        return view
    }
}
