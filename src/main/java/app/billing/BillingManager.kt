package app.billing

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils
import c.c.a.a.b
import c.c.a.a.c_2
import c.c.a.a.d_2
import c.c.a.a.e_2
import c.c.a.a.f_2
import c.c.a.a.g_2
import c.c.a.a.i_2
import c.c.a.a.m_2
import c.c.a.a.n_2
import c.c.a.a.p
import c.c.a.a.s
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.lorvivo.mathriddles.puzzles.model.ResultData
import d.a.k0
import g.p.r
import kotlinx.coroutines.launch

class BillingManager(val activity: Activity) {

    /**
     * Only a zero with a non-null list posts success; 1 and every other value post the same
     * failure, so observers cannot tell them apart.
     */
    val purchasesUpdateListener = e_2 { billingResult, purchases ->
        when {
            billingResult.a == 0 && purchases != null -> {
                purchaseResults.i(ResultData.success(Pair(billingResult, purchases)))
            }
            billingResult.a == 1 -> {
                purchaseResults.i(ResultData.failure())
            }
            else -> {
                // Handle any other error codes.
                purchaseResults.i(ResultData.failure())
            }
        }
    }

    var billingClient: c.c.a.a.a

    /**
     * Sits above init, so it already exists when init creates the client that is handed the
     * listener posting here.
     */
    val purchaseResults: r<ResultData<Pair<d_2, List<Purchase>>>> = r()

    init {
        val client = b(null, activity, purchasesUpdateListener)
        billingClient = client

        val stateListener = object : c_2 {
            override fun a(billingResult: d_2) {
                when {
                    billingResult.a == 0 -> {
                        // Query details for the in-app products
                        val skuList = ArrayList<String>()
                        skuList.add("premium_upgrade")
                        skuList.add("gas")
                        val params = f_2()
                        params.b = ArrayList(skuList)
                        params.a = "inapp"
                        // The checks below run inside the coroutine, so a missing type or list
                        // throws there rather than in the constructor.
                        k0.f.launch {
                            val skuType = params.a
                                ?: throw IllegalArgumentException("SKU type must be set")
                            val skus = params.b
                                ?: throw IllegalArgumentException("SKU list or SkuWithOffer list must be set")
                            val listener: g_2 = SkuDetailsResponseListener
                            val clientImpl = billingClient as b
                            // If a() is false the query is never sent, and the listener gets n_2.h
                            // with a null list.
                            if (!clientImpl.a()) {
                                listener.a(n_2.h, null)
                            } else if (TextUtils.isEmpty(skuType)) {
                                c.e.b.d.g.l.a.b("BillingClient", "Please fix the input params. SKU type can't be empty.")
                                listener.a(n_2.e, null)
                            } else {
                                val skuParams = ArrayList<p>()
                                for (sku in skus) {
                                    // One empty SKU throws and stops the whole query instead of
                                    // reporting through the listener.
                                    if (TextUtils.isEmpty(sku)) {
                                        throw IllegalArgumentException("SKU must be set.")
                                    }
                                    skuParams.add(p(sku))
                                }
                                // A null result is reported at once: n_2.h when the state is 0 or
                                // 3, otherwise n_2.f.
                                if (clientImpl.b(i_2(clientImpl, skuType, skuParams, listener), 30000L, s(listener)) == null) {
                                    val state = clientImpl.a_4
                                    listener.a(if (state != 0 && state != 3) n_2.f else n_2.h, null)
                                }
                            }
                        }
                    }
                }
            }

            override fun b() {
            }
        }

        // Establish a connection to Google Play
        run connect@{
            // The state listener is called synchronously here, so the SKU query starts without
            // rebinding.
            if (client.a()) {
                c.e.b.d.g.l.a.a("BillingClient", "Service connection is valid. No need to re-initialize.")
                stateListener.a(n_2.g)
            } else {
                val state = client.a_4
                // Going by the log text, 1 means connecting and 3 means closed; neither case binds
                // again.
                if (state == 1) {
                    c.e.b.d.g.l.a.b("BillingClient",
                        "Client is already in the process of connecting to billing service.")
                    stateListener.a(n_2.c)
                } else if (state == 3) {
                    c.e.b.d.g.l.a.b("BillingClient",
                        "Client was already closed and can't be reused. Please create another instance.")
                    stateListener.a(n_2.h)
                } else {
                    // State becomes 1 before binding so a repeated call sees a connection in
                    // progress; every failure path below resets it to 0.
                    client.a_4 = 1
                    val broadcastManager = client.d
                    val receiverManager = broadcastManager.b
                    val context = broadcastManager.a
                    val filter = IntentFilter("com.android.vending.billing.PURCHASES_UPDATED")
                    // The flag keeps the same receiver from being registered twice when setup is
                    // retried.
                    if (!receiverManager.b) {
                        context.registerReceiver(receiverManager.c_4.b, filter)
                        receiverManager.b = true
                    }
                    c.e.b.d.g.l.a.a("BillingClient", "Starting in-app billing setup.")
                    client.g = m_2(client, stateListener)
                    val intent = Intent("com.android.vending.billing.InAppBillingService.BIND")
                    intent.setPackage("com.android.vending")
                    val services = client.e.packageManager.queryIntentServices(intent, 0)
                    // Only the first resolved service is tried, and only if it comes from
                    // com.android.vending.
                    if (services != null && !services.isEmpty()) {
                        val serviceInfo = services[0].serviceInfo
                        if (serviceInfo != null) {
                            val packageName = serviceInfo.packageName
                            val name = serviceInfo.name
                            if ("com.android.vending" == packageName && name != null) {
                                val componentName = ComponentName(packageName, name)
                                val bindIntent = Intent(intent)
                                bindIntent.setComponent(componentName)
                                bindIntent.putExtra("playBillingLibraryVersion", client.b)
                                // A successful bind returns without calling the state listener;
                                // every failure falls through to reset the state and report n_2.b.
                                if (client.e.bindService(bindIntent, client.g, 1)) {
                                    c.e.b.d.g.l.a.a("BillingClient", "Service was bonded successfully.")
                                    return@connect
                                }
                                c.e.b.d.g.l.a.b("BillingClient", "Connection to Billing service is blocked.")
                            } else {
                                c.e.b.d.g.l.a.b("BillingClient", "The device doesn't have valid Play Store.")
                            }
                        }
                    }
                    client.a_4 = 0
                    c.e.b.d.g.l.a.a("BillingClient", "Billing service unavailable on device.")
                    stateListener.a(n_2.b)
                }
            }
        }
    }

    object SkuDetailsResponseListener : g_2 {
        override fun a(
            billingResult: d_2,
            skuDetailsList: MutableList<SkuDetails>?
        ) {
        }
    }
}
