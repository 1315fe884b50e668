/*
 * Loads the contract's service-book history by VIN and token once its view exists, in a coroutine
 * bound to the view's lifecycle, and hands it to a private RecyclerView adapter. Network and HTTP
 * errors are logged and shown like an empty history, with the no-content text. Both the button and
 * a row tap open RepairCreateFragment with the contract, passing null or the tapped entry.
 */
package com.cydenix.maintenance

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cydenix.activities.BasicActivity
import com.cydenix.fragments.BasicFragment
import com.cydenix.fragments.RepairCreateFragment
import com.cydenix.logic.ApplicationController
import com.cydenix.model.ServiceBookResponse
import com.cydenix.persistance.entities.Contract
import com.cydenix.wms.mobile.clientapp.R
import kotlinx.coroutines.launch
import retrofit2.HttpException
import timber.log.Timber
import java.io.IOException

/**
 * The service book of the contract's vehicle. The button adds an entry, a tap on an entry edits it.
 */
class NextMOTFragment : BasicFragment() {

    private lateinit var contract: Contract
    private lateinit var txtNoContent: TextView
    /**
     * The adapter belongs to the fragment rather than the view, so a recreated view reuses it and
     * reloads its items.
     */
    private val adapter = RepairAdapter { openRepair(it) }

    companion object {
        @JvmStatic
        fun newInstance(contract: Contract): NextMOTFragment {
            val fragment = NextMOTFragment()
            val args = Bundle()
            // The Contract goes into the Bundle as Serializable; onCreate reads it back under the
            // same key.
            args.putSerializable("contract", contract)
            fragment.arguments = args
            return fragment
        }
    }

    override val title: String
        get() = getString(R.string.MOTScreen_Title)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A fragment made without newInstance has no arguments, and requireArguments then throws.
        contract = requireArguments().getSerializable("contract") as Contract
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.next_mot_fragment, container, false)
        val rvMaintenance = view.findViewById<RecyclerView>(R.id.rvMaintenance)
        rvMaintenance.layoutManager = LinearLayoutManager(requireContext())
        rvMaintenance.adapter = adapter
        txtNoContent = view.findViewById(R.id.txtNoContentMot)
        view.findViewById<View>(R.id.fabRepair).setOnClickListener { openRepair(null) }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadHistory()
    }

    private fun loadHistory() {
        // The view lifecycle scope cancels the load when the view is destroyed, so the result
        // never reaches a detached txtNoContent.
        viewLifecycleOwner.lifecycleScope.launch {
            val history = try {
                // A response without history counts as an empty list.
                ApplicationController.getInstance().maintenanceService
                    .getVehicleRepairHistory(contract.vin, contract.token).history ?: emptyList()
            } catch (e: IOException) {
                Timber.e(e, "Service book not loaded")
                emptyList()
            } catch (e: HttpException) {
                Timber.e(e, "Service book not loaded")
                emptyList()
            }
            adapter.setItems(history)
            // The no-content text shows for an empty list, whether the backend had no entries or
            // the load failed.
            txtNoContent.visibility = if (history.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    /**
     * The host activity must be a BasicActivity or the cast throws; the new fragment goes on the
     * back stack.
     */
    private fun openRepair(repair: ServiceBookResponse?) {
        (activity as BasicActivity).replaceFragmentAndPushInBackStack(RepairCreateFragment.newInstance(contract, repair))
    }

    private class RepairAdapter(private val onClick: (ServiceBookResponse) -> Unit) :
        RecyclerView.Adapter<RepairAdapter.ViewHolder>() {

        private var items: List<ServiceBookResponse> = emptyList()

        fun setItems(items: List<ServiceBookResponse>) {
            this.items = items
            // The whole list is redrawn, since items are replaced rather than compared.
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.repair_history_item, parent, false))

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = items[position]
            val context = holder.itemView.context
            holder.txtTitle.text = item.title
            // Shows the mileage, a space and the unit string.
            holder.txtMileage.text = "${item.mileage} ${context.getString(R.string.General_MileageUnit)}"
            // Two decimals in the default locale, so 149.5 becomes 149.50, or 149,50 where the
            // comma is the decimal mark.
            holder.txtCost.text = String.format("%.2f", item.cost)
            holder.itemView.setOnClickListener { onClick(item) }
        }

        override fun getItemCount(): Int = items.size

        class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val txtTitle: TextView = view.findViewById(R.id.txtRepairTitle)
            val txtMileage: TextView = view.findViewById(R.id.txtRepairMileage)
            val txtCost: TextView = view.findViewById(R.id.txtRepairCost)
        }
    }
}
