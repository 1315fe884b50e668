/*
 * Shows the contract number from the launching Intent and one charge button. A tap calls
 * BillingStandIn.purchaseExtension with that number. False shows the failure message and keeps the
 * screen open. True stores a new PENDING OfferActivation, carrying the contract's VIN when the
 * repository has that contract, then closes the screen. PENDING offers are the ones
 * ActivateContractWorker sends for activation.
 */
package com.cydenix.payment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.cydenix.logic.ContractRepository
import com.cydenix.persistance.entities.OfferActivation
import com.cydenix.wms.mobile.clientapp.R
import com.yc.utils.common.SharedPrefsUtil

/**
 * Extension of a contract. Payment goes through the billing service, whose stand-in answers
 * unpaid; a paid extension stores its pending activation offer.
 */
class PaymentActivity : AppCompatActivity() {

    companion object {
        const val EXTRA_CONTRACT_NUMBER = "contract_number"
        const val EXTRA_CONTRACT_CODE = "contract_code"
        const val EXTRA_FROM_WARRANTY = "from_warranty"

        /**
         * Launches with startActivity, so no result returns to the caller; the contract code and
         * the warranty flag travel as extras.
         */
        fun startActivityForExtension(
            activity: Activity,
            contractNumber: Int,
            contractCode: String?,
            b1: Boolean,
            fromWarranty: Boolean
        ) {
            // Read by ContractActivity while an activation offer is pending.
            if (fromWarranty) {
                SharedPrefsUtil.setBoolean(activity, "warranty_started_extension", true)
            }
            val intent = Intent(activity, PaymentActivity::class.java)
            intent.putExtra(EXTRA_CONTRACT_NUMBER, contractNumber)
            intent.putExtra(EXTRA_CONTRACT_CODE, contractCode)
            intent.putExtra(EXTRA_FROM_WARRANTY, fromWarranty)
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setTitle(R.string.PaymentTitle)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // A missing extra yields 0, which is then shown and passed on as contract 0.
        val contractNumber = intent.getIntExtra(EXTRA_CONTRACT_NUMBER, 0)
        findViewById<TextView>(R.id.txtContractInfo).text = contractNumber.toString()

        val txtPaymentStatus = findViewById<TextView>(R.id.txtPaymentStatus)
        findViewById<Button>(R.id.btnCharge).setOnClickListener {
            if (!BillingStandIn.purchaseExtension(contractNumber)) {
                // Made visible on a failed tap; nothing in this class hides it again.
                txtPaymentStatus.visibility = View.VISIBLE
                txtPaymentStatus.setText(R.string.paymentFailedFragmentMessage)
            } else {
                val repository = ContractRepository.getInstance()
                // getContractNow may return null, and the offer's VIN is then null.
                repository.saveActivationOffer(OfferActivation(contractNumber,
                    repository.getContractNow(contractNumber)?.vin, OfferActivation.ActivationStatus.PENDING))
                // Closes only after the offer is saved, so the worker can find it.
                finish()
            }
        }
    }

    /**
     * The up arrow closes the screen without any purchase.
     */
    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
}
