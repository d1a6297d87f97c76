/*
 * Builds a Play Billing client for the given activity, turns purchase updates into ResultData
 * values on purchaseResults, and queries two in-app products once setup succeeds. Everything
 * starts in the constructor: the client is built with the update listener, then connected, and
 * setup success triggers the product query.
 */
package app.billing

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.lorvivo.mathriddles.puzzles.model.ResultData
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class BillingManager(val activity: Activity) {

    val purchasesUpdateListener = PurchasesUpdatedListener { billingResult, purchases ->
        when {
            // Response code 0 with a purchase list posts success with the result and purchases;
            // code 0 with a null list falls through to the failure branch below.
            billingResult.responseCode == 0 && purchases != null -> {
                purchaseResults.setValue(ResultData.success(Pair(billingResult, purchases)))
            }
            billingResult.responseCode == 1 -> {
                purchaseResults.setValue(ResultData.failure())
            }
            else -> {
                // Handle any other error codes.
                purchaseResults.setValue(ResultData.failure())
            }
        }
    }

    /**
     * Assigned in init before startConnection, so the setup callback and query can read it.
     */
    var billingClient: BillingClient

    /**
     * Initialized before init runs, so it exists before any billing callback can post to it.
     */
    val purchaseResults: MutableLiveData<ResultData<Pair<BillingResult, List<Purchase>>>> = MutableLiveData()

    init {
        val client = BillingClient.newBuilder(activity).setListener(purchasesUpdateListener).enablePendingPurchases().build()
        billingClient = client

        val stateListener = object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                when {
                    // Only response code 0 starts the product query; any other setup result does
                    // nothing.
                    billingResult.responseCode == 0 -> {
                        // Query details for the in-app products
                        val skuList = ArrayList<String>()
                        skuList.add("premium_upgrade")
                        skuList.add("gas")
                        val params = SkuDetailsParams.newBuilder()
                        params.setSkusList(ArrayList(skuList))
                        params.setType("inapp")
                        // The query runs in GlobalScope, so it is not tied to the activity's
                        // lifetime.
                        GlobalScope.launch {
                            billingClient.querySkuDetailsAsync(params.build(), SkuDetailsResponseListener)
                        }
                    }
                }
            }

            override fun onBillingServiceDisconnected() {
            }
        }

        // Establish a connection to Google Play
        client.startConnection(stateListener)
    }

    object SkuDetailsResponseListener : com.android.billingclient.api.SkuDetailsResponseListener {
        override fun onSkuDetailsResponse(
            billingResult: BillingResult,
            skuDetailsList: MutableList<SkuDetails>?
        ) {
        }
    }
}
