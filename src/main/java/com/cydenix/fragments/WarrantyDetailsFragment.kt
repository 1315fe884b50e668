/*
 * Shows one warranty contract, chosen by the number passed to newInstance, and keeps a
 * per-contract push-notification switch in step with system notification settings. onCreateView
 * binds the included row layouts, hands the contract number to WarrantyDetailsViewModel and
 * observes its LiveData. Each contract emission fills the rows through setData and wires the click
 * handlers through setActions. The PDF and payment events call back into this fragment, which
 * navigates or starts PaymentActivity. onResume refreshes the push switch each time the screen
 * returns, because the user may have changed notification permissions in system settings in the
 * meantime.
 */
package com.cydenix.fragments

import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.annotation.RequiresApi
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import com.cydenix.activities.BasicActivity
import com.cydenix.application.CydeNixApplication
import com.cydenix.firebase.NotificationChanelHelper
import com.cydenix.logic.ApplicationController
import com.cydenix.model.ContractStatusEnum
import com.cydenix.payment.PaymentActivity
import com.cydenix.persistance.entities.Contract
import com.cydenix.util.DateFormatter
import com.cydenix.util.IntentUtils
import com.cydenix.viewModels.WarrantyDetailsViewModel
import com.cydenix.wms.mobile.clientapp.R
import com.cydenix.wms.mobile.clientapp.databinding.HeroImageLayoutBinding
import com.cydenix.wms.mobile.clientapp.databinding.RowBadgeLayoutBinding
import com.cydenix.wms.mobile.clientapp.databinding.RowTextCompactBinding
import com.cydenix.wms.mobile.clientapp.databinding.RowTextLayBinding
import com.cydenix.wms.mobile.clientapp.databinding.RowTextswitchItemBinding
import com.cydenix.wms.mobile.clientapp.databinding.WarrantyDetailsFragmentBinding
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(BasicFragment::class)
class WarrantyDetailsFragment: Hilt_WarrantyDetailsFragment() {

    /**
     * Scoped to this fragment by viewModels(), so the same view model instance survives view
     * re-creation while the fragment lives.
     */
    val warrantyDetailsViewModel: WarrantyDetailsViewModel by viewModels()

    /**
     * Read from the arguments in onCreate. It is 0 until then.
     */
    private var contractNumber = 0

    /**
     * Null until getContract() first emits. setData and setActions run only from that observer, so
     * their non-null assertions hold there.
     */
    private var contract: Contract? = null

    /**
     * Assigned in onCreateView. Any method touching these bindings, including initPushSwitch from
     * onResume, relies on onCreateView having run first.
     */
    private lateinit var binding: WarrantyDetailsFragmentBinding
    private lateinit var contractStatusBinding: RowTextLayBinding
    private lateinit var productLogoBinding: HeroImageLayoutBinding
    private lateinit var pushSettingsBinding: RowTextswitchItemBinding
    private lateinit var roadsideBinding: RowTextCompactBinding
    private lateinit var warrantyNumberBinding: RowTextLayBinding
    private lateinit var salesDateBinding: RowTextCompactBinding
    private lateinit var startDateBinding: RowTextLayBinding
    private lateinit var endDateBinding: RowTextLayBinding
    private lateinit var runtimeBinding: RowBadgeLayoutBinding

    companion object {
        /**
         * The number is stored under the "contract" key, which onCreate reads back. Creating the
         * fragment without this factory leaves arguments null, and onCreate then throws.
         */
        fun newInstance(contractNumber: Int): WarrantyDetailsFragment {
            val fragment = WarrantyDetailsFragment()
            val args = Bundle()
            args.putInt("contract", contractNumber)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        contractNumber = arguments!!.getInt("contract")
    }

    override fun onResume() {
        super.onResume()
        initPushSwitch()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = WarrantyDetailsFragmentBinding.inflate(inflater, container, false)
        // Each row is an included layout, so its typed binding is attached to the existing root
        // view instead of being inflated separately.
        contractStatusBinding = RowTextLayBinding.bind(binding.idContractStatusSection.root)
        productLogoBinding = HeroImageLayoutBinding.bind(binding.rlProductLogo.root)
        pushSettingsBinding = RowTextswitchItemBinding.bind(binding.idWarrantyPushSwitchSection.root)
        roadsideBinding = RowTextCompactBinding.bind(binding.idRoadAssistanceSection.root)
        warrantyNumberBinding = RowTextLayBinding.bind(binding.idNumberSection.root)
        salesDateBinding = RowTextCompactBinding.bind(binding.idSalesDateSection.root)
        runtimeBinding = RowBadgeLayoutBinding.bind(binding.idRunTimeSection.root)
        startDateBinding = RowTextLayBinding.bind(binding.idStartDateSection.root)
        endDateBinding = RowTextLayBinding.bind(binding.idEndDateSection.root)

        // Must run before the observers below so that getContract() refers to this contract.
        warrantyDetailsViewModel.setContractNumber(contractNumber)

        // Passes the current contract field, which is still null if the PDF event fires before the
        // contract has loaded.
        warrantyDetailsViewModel.openPdfEvent().observe(viewLifecycleOwner) {
            (activity as BasicActivity).replaceFragmentAndPushInBackStack(ContractPDFFragment.newInstance(contract))
        }

        // PaymentActivity is launched only from here, and only once a contract has loaded. The
        // event is ignored otherwise.
        warrantyDetailsViewModel.initPaymentEvent().observe(viewLifecycleOwner) {
            if (contract!= null) {
                startPaymentActivity(contract!!)
            }
        }

        warrantyDetailsViewModel.getContract().observe(viewLifecycleOwner) { contract ->
            this.contract = contract
            // Runs on every emission, so the rows and listeners are rebuilt whenever the contract
            // changes.
            setData()
            setActions()
        }

        // Without this the menu_contract_detail menu would not be inflated.
        setHasOptionsMenu(true)
        return binding.root
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_contract_detail, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Opens the edit screen by contract number, so it works even before the contract object
        // has loaded.
        if (item.itemId == R.id.menu_contract_edit) {
            (activity as BasicActivity).replaceFragmentAndPushInBackStack(ChangeContractDataFragment.newInstance(contractNumber))

        }
        // Every item is reported as handled, whichever id it has.
        return true
    }

    fun setData() {
        val externalId = contract!!.externalId
        // An external id is shown only when it has at least two characters. For example, "A7" is
        // shown as is, while null or "A" falls back to the contract number, such as 1234 shown as
        // "1234".
        val subTextValue = if (externalId != null && externalId.length > 1) externalId else ("" + contract!!.contractNumber)
        // The label resource may contain HTML markup. It is parsed, and only the plain text is
        // kept.
        warrantyNumberBinding.titleText.text = Html.fromHtml(getString(R.string.WarrantyScreen_WarrantyNumberLabel)).toString()
        warrantyNumberBinding.subText.text = subTextValue

        val saleDate = contract!!.dateOfSale
        val rightDateString = DateFormatter.returnRightDateString(saleDate)
        salesDateBinding.titleText.text = getString(R.string.VehicleDataScreen_SaleDateLabel)
        salesDateBinding.subText.text = rightDateString

        setContractStatusSection( contract!!.contractStatus)

        val term = contract!!.term
        // term must be non-null here. A term of 24 shows the badge "24" and picks the plural form
        // of the months label for 24.
        val intTerm = term!!.toInt()
        runtimeBinding.titleText.text = getString(R.string.WarrantyScreen_RunTimeLabel)
        runtimeBinding.txtBadgeCount.text = intTerm.toString()
        runtimeBinding.txtBadgeLabel.text = resources.getQuantityString(R.plurals.months_plural, intTerm)



        val beginning = DateFormatter.returnRightDateString(contract!!.validFrom)

        // The start row is hidden entirely when the formatted date is not valid content, so no
        // empty label stays on screen.
        if (warrantyDetailsViewModel.isValidContent(beginning)) {
            startDateBinding.root.visibility = View.VISIBLE
            startDateBinding.titleText.text = getString(R.string.WarrantyScreen_BeginningLabel)
            startDateBinding.subText.text = beginning
        } else {
            startDateBinding.root.visibility = View.GONE
        }



        val end = DateFormatter.returnRightDateString(contract!!.validTo)
        if (warrantyDetailsViewModel.isValidContent(end)) {
            endDateBinding.root.visibility = View.VISIBLE
            endDateBinding.titleText.text = getString(R.string.WarrantyScreen_EndLabel)
            endDateBinding.subText.text = end
        } else {
            endDateBinding.root.visibility = View.GONE
        }


        // The roadside row shows only for a non-empty value. Its click listener in setActions
        // dials the same value.
        if (contract!!.roadAssistance != null && contract!!.roadAssistance != "") {
            roadsideBinding.root.visibility = View.VISIBLE
            roadsideBinding.titleText.text = getString(R.string.WarrantyScreen_RoadAssistanceLabel)
            roadsideBinding.subText.text = contract!!.roadAssistance
        } else {
            roadsideBinding.root.visibility = View.GONE
        }

    }

    fun setContractStatusSection(contractStatus: ContractStatusEnum?) {
        // The title is always set. A null status leaves the sub text as it was.
        contractStatusBinding.titleText.setText(R.string.contractStatusTitle)

        when (contractStatus) {
            null -> {}
            // NEW, ACTIVE and PENDING are coloured main_green. ENDED, UNKNOWN and CANCELLED are
            // coloured orange.
            ContractStatusEnum.NEW -> {
                contractStatusBinding.subText.setText(R.string.contractStatusNew)
                contractStatusBinding.subText.setTextColor(ContextCompat.getColor(requireContext(), R.color.main_green))
            }
            ContractStatusEnum.ACTIVE -> {
                contractStatusBinding.subText.setText(R.string.contractStatusActive)
                contractStatusBinding.subText.setTextColor(ContextCompat.getColor(requireContext(), R.color.main_green))
            }
            ContractStatusEnum.PENDING -> {
                contractStatusBinding.subText.setText(R.string.contractStatusPending)
                contractStatusBinding.subText.setTextColor(ContextCompat.getColor(requireContext(), R.color.main_green))
            }
            ContractStatusEnum.ENDED -> {
                contractStatusBinding.subText.setText(R.string.contractStatusEnded)
                contractStatusBinding.subText.setTextColor(ContextCompat.getColor(requireContext(), R.color.orange))
            }
            ContractStatusEnum.UNKNOWN -> {
                contractStatusBinding.subText.setText(R.string.contractStatusUnknown)
                contractStatusBinding.subText.setTextColor(ContextCompat.getColor(requireContext(), R.color.orange))
            }
            ContractStatusEnum.CANCELLED -> {
                contractStatusBinding.subText.setText(R.string.contractStatusCanceled)
                contractStatusBinding.subText.setTextColor(ContextCompat.getColor(requireContext(), R.color.orange))
            }
        }
    }

    /**
     * Called after each contract emission. Each setOnClickListener call replaces the previous
     * listener, so handlers do not pile up.
     */
    private fun setActions() {
        roadsideBinding.root.setOnClickListener{
            // Reads the contract at click time, so it dials the latest road assistance value.
            IntentUtils.dialNumberIfPossible(activity, contract!!.roadAssistance)
        }

        // Each change starts a new request to the view model and observes its result. The text
        // below the switch changes only when the result is exactly true. A false or null result
        // leaves the old text showing, even though the switch has moved.
        pushSettingsBinding.btnToggle.setOnCheckedChangeListener { _, isChecked ->
            val res = warrantyDetailsViewModel.setPushEnabled(isChecked)
            res.observe(viewLifecycleOwner) { isSubscribed ->
                if (isSubscribed == true) {
                    changeTextSwitchState(isChecked)
                }
            }
        }

        setExtensionButton()

        // Without a valid document URL, no click listener is set here, so tapping the display
        // button does nothing from this method.
        if (warrantyDetailsViewModel.isValidContent(contract!!.documentUrl)) {
            productLogoBinding.btnDisplayContract.setOnClickListener {

                warrantyDetailsViewModel.openPdfDocument()


            }
        }
        // Only asks the view model to start payment. The actual launch waits for initPaymentEvent
        // above.
        productLogoBinding.btnExtendContract.setOnClickListener { warrantyDetailsViewModel.goToPayment() }
    }

    private fun setExtensionButton() {
        // showExtensionButton is always true, so the outcome depends only on the payment config
        // being present and enabled.
        val payment = ApplicationController.getInstance().appConfig.getPayment()
        if (payment != null && payment.isEnabled
            && showExtensionButton) {
            productLogoBinding.btnExtendContract.visibility = View.VISIBLE
        } else {
            // When the extend button is not made visible, the display button is given the
            // horizontal margin from warranty_details_button_margin on both sides. The extend
            // button's visibility is not changed in this branch.
            val params =  productLogoBinding.btnDisplayContract.layoutParams as ConstraintLayout.LayoutParams

            val marginHorizontal = resources.getDimensionPixelSize(R.dimen.warranty_details_button_margin)

            params.marginStart = marginHorizontal
            params.marginEnd = marginHorizontal

            productLogoBinding.btnDisplayContract.layoutParams = params
        }
    }

    val showExtensionButton: Boolean
        get() = true

    fun initPushSwitch() {
        // The stored per-contract permission drives the switch's checked state, its caption and
        // whether it is enabled.
        val pushEnabled =
            CydeNixApplication.isPushServiceAllowedForKey("warranty_push_settings_status", contractNumber)
        pushSettingsBinding.titleText.text = getString(R.string.WarrantyScreen_NotificationLabel)
        pushSettingsBinding.btnToggle.isChecked = pushEnabled
        changeTextSwitchState(pushEnabled)
        // This value may be overridden right after by checkNotificationSettings, depending on the
        // global and channel settings.
        pushSettingsBinding.btnToggle.isEnabled = pushEnabled

        // if notifications are blocked by the system, tapping the row leads to the system settings
        checkNotificationSettings()
    }

    @RequiresApi(api =  Build.VERSION_CODES.O)
    fun checkNotificationChannel() {
        // When the channel is off, the toggle is disabled and tapping the row opens that channel's
        // system settings. When it is on, the toggle is enabled and any row click handler is
        // removed.
        val warrantyChannelEnabled: Boolean = CydeNixApplication.isWarrantyChannelEnabled()
        if (!warrantyChannelEnabled) {
            pushSettingsBinding.btnToggle.isEnabled = false
            // Clears the earlier handler before a new one is set, keeping a single row action.
            pushSettingsBinding.root.setOnClickListener(null)
            pushSettingsBinding.root.setOnClickListener {
                val notificationHelper = NotificationChanelHelper(context)
                notificationHelper.openNotificationChannelSettings("WARRANTY_NOTIFICATION_CHANNEL")
            }
        } else {
            pushSettingsBinding.btnToggle.isEnabled = true
            pushSettingsBinding.root.setOnClickListener(null)
        }
    }

    @RequiresApi(api =  Build.VERSION_CODES.O)
    fun checkNotificationSettings() {
        val enabledNotifications = CydeNixApplication.isGlobalPushEnabled()

        // When notifications are off globally, the channel is not checked. Tapping the row opens
        // the app's notification settings, and the switch keeps the enabled state set in
        // initPushSwitch.
        if (enabledNotifications) checkNotificationChannel() else {

            pushSettingsBinding.root.setOnClickListener {
                IntentUtils.openNotificationSettings(context)
            }
        }
    }

    /**
     * Only updates the caption below the switch. It does not change the switch itself.
     */
    fun changeTextSwitchState(isChecked: Boolean) {
        if (isChecked) binding.switchBellowText.text = getString(R.string.WarrantyScreen_NotificationEnabledText)
        else  binding.switchBellowText.text = getString(R.string.WarrantyScreen_NotificationDisabledText)
    }

    /**
     * Returns the PDF screen's title string resource.
     */
    override val title: String
        get() = getString(R.string.WarrantyPDFScreen_Title)


    fun startPaymentActivity(contract: Contract) {
        // Starts the payment flow as a contract extension, identified by the contract's number and
        // code. The two flags are passed as false and true.
        PaymentActivity.startActivityForExtension(requireActivity(), contract.contractNumber, contract.contractCode, false, true)
    }

}
