// Stand-in for the billing service, which cannot be reached here: every purchase answers unpaid,
// unless a test sets answersPaid.
package com.cydenix.payment

import androidx.annotation.VisibleForTesting
import timber.log.Timber

object BillingStandIn {

    /** Set only by a test's own call: nothing in the app, the start command or a setting sets it. */
    @VisibleForTesting
    @JvmField
    var answersPaid = false

    /**
     * False unless a test has set [answersPaid]: nothing is charged.
     */
    fun purchaseExtension(contractNumber: Int): Boolean {
        Timber.d("Billing stand-in: extension of contract %d paid: %b", contractNumber, answersPaid)
        return answersPaid
    }
}
