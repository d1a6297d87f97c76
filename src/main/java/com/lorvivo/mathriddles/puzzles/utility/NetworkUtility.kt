/*
 * Publishes connectivity changes as booleans on an RxJava BehaviorSubject, which replays the
 * latest value to each new subscriber. At construction it attaches itself to the process
 * lifecycle. It then registers its network callback when the app reaches the foreground and
 * unregisters it when the app leaves. Until the first callback fires, the subject holds no value
 * and new subscribers receive nothing.
 */
package com.lorvivo.mathriddles.puzzles.utility

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import io.reactivex.subjects.BehaviorSubject

class NetworkUtility(application: Application) : LifecycleObserver {
    var connectivityManager: ConnectivityManager =
        application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    /**
     * Emits true when any network becomes available and false on loss or unavailability; with
     * several networks, losing one emits false even if another remains.
     */
    val networkStatus = BehaviorSubject.create<Boolean>()

    val networkCallback: ConnectivityManager.NetworkCallback =
        object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                networkStatus.onNext(true)
            }

            override fun onUnavailable() {
                networkStatus.onNext(false)
            }

            override fun onLost(network: Network) {
                networkStatus.onNext(false)
            }
        }

    @Suppress("UNUSED")
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun registerNetworkCheck() {
        Log.d(TAG, "registerNetworkCheck called $networkCallback")
        // Registering also reports networks that are already connected through onAvailable, so the
        // subject is filled soon after each start.
        connectivityManager.registerNetworkCallback(
            NetworkRequest.Builder().build(),
            networkCallback
        )
    }

    @Suppress("UNUSED")
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun unRegisterNetworkCallback() {
        // Unregistering a callback that is not registered throws IllegalArgumentException, and the
        // catch only logs it.
        try {
            Log.d(TAG, "unRegisterNetworkCallback called $networkCallback")
            connectivityManager.unregisterNetworkCallback(networkCallback)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        private const val TAG = "NetworkUtility"
    }

    init {
        // An observer added while the process is already started is brought up to the current
        // state at once, so in that case the network callback is registered immediately.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }
}
