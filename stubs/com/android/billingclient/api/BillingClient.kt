// Stand-in for Google Play Billing, which no package registry here serves. There is no store to
// reach: the connection always succeeds and the store always answers that nothing was bought.
package com.android.billingclient.api

import android.content.Context

class BillingResult(val responseCode: Int)

class Purchase(val products: List<String>)

fun interface BillingClientStateListener {
    fun onBillingSetupFinished(result: BillingResult)
}

fun interface PurchasesResponseListener {
    fun onQueryPurchasesResponse(result: BillingResult, purchases: List<Purchase>)
}

class BillingClient private constructor() {

    object BillingResponseCode {
        const val OK = 0
    }

    object ProductType {
        const val INAPP = "inapp"
    }

    private var connected = false

    fun startConnection(listener: BillingClientStateListener) {
        connected = true
        listener.onBillingSetupFinished(BillingResult(BillingResponseCode.OK))
    }

    fun isReady(): Boolean = connected

    /** The purchases of the product type the user owns: none, since nothing can be bought here. */
    fun queryPurchasesAsync(productType: String, listener: PurchasesResponseListener) {
        listener.onQueryPurchasesResponse(BillingResult(BillingResponseCode.OK), emptyList())
    }

    class Builder internal constructor() {
        fun build(): BillingClient = BillingClient()
    }

    companion object {
        fun newBuilder(context: Context): Builder = Builder()
    }
}
