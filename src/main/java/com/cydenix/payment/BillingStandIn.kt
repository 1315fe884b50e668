// Stand-in for the billing service, which cannot be reached here: every purchase answers unpaid.
package com.cydenix.payment

import timber.log.Timber

object BillingStandIn {

    /**
     * Always false: nothing is charged, so no extension is activated.
     */
    fun purchaseExtension(contractNumber: Int): Boolean {
        Timber.d("Billing stand-in: extension of contract %d not paid", contractNumber)
        return false
    }
}
