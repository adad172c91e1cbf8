/*
 * Turns a classic unit into an interstitial that reports its lifecycle both to a
 * TBLClassicInterstitialListener and, as TBLClassicInterstitialKustoReport events, to the network
 * manager's Kusto handler. It subscribes itself to web view clicks at construction, so clicks and
 * close-button taps reach onWebViewClick and onWebViewCloseButtonClicked. Each fetchContent call
 * clears didLoad, and the first successful dispatch after it sets the flag again, which limits the
 * loaded callback and the DID_LOAD report to once per fetch. Failures clear both flags, notify the
 * listener and report LOAD_DID_FAIL. Touch events are screened by a TBLVerticalScrollBlocker.
 */
package com.taboola.android

import android.content.Context
import android.view.MotionEvent

import com.taboola.android.global_components.advertisingid.TBLAdvertisingIdInfo
import com.taboola.android.global_components.configuration.TBLConfigManager
import com.taboola.android.global_components.eventsmanager.TBLEventsManager
import com.taboola.android.global_components.monitor.TBLMonitorHelper
import com.taboola.android.global_components.network.TBLNetworkManager
import com.taboola.android.global_components.network.requests.kusto.TBLClassicInterstitialKustoReport
import com.taboola.android.global_components.network.requests.kusto.TBLKustoStatus
import com.taboola.android.global_components.session.TBLSessionHolder
import com.taboola.android.listeners.TBLClassicInterstitialListener
import com.taboola.android.plugins.TBLExternalPluginLoader
import com.taboola.android.tblweb.TBLWebViewPreloader
import com.taboola.android.utils.TBLLogger
import com.taboola.android.utils.TBLVerticalScrollBlocker

open class TBLClassicInterstitialUnit(context: Context,
                                      tblClassicFetchManager: TBLClassicFetchManager,
                                      tblClassicInterstitialListener: TBLClassicInterstitialListener,
                                      tblNetworkManager: TBLNetworkManager,
                                      tblConfigManager: TBLConfigManager,
                                      tblPublisherInfo: TBLPublisherInfo,
                                      tblAdvertisingIdInfo: TBLAdvertisingIdInfo,
                                      tblMonitorHelper: TBLMonitorHelper,
                                      sessionHolder: TBLSessionHolder,
                                      tblWebViewPreloader: TBLWebViewPreloader,
                                      tblExternalPluginLoader: TBLExternalPluginLoader,
                                      customSegment: String? = null,
                                      tblEventsManager: TBLEventsManager) :
        TBLClassicUnit(context, tblClassicFetchManager, tblClassicInterstitialListener, tblNetworkManager, tblConfigManager,
                tblPublisherInfo, tblAdvertisingIdInfo, tblMonitorHelper, sessionHolder, tblWebViewPreloader, false, tblExternalPluginLoader,
                customSegment,
                tblEventsManager), TBLOnWebViewClickListener {
    /**
     * True from the first successful load dispatch until the next fetchContent call or load
     * failure.
     */
    var didLoad = false
    /**
     * Cleared when a load fails.
     */
    var isAdLoading = false
    /**
     * Optional hook run after the DID_CLOSE report when the web view's close button is tapped;
     * while it is null, only the report is sent.
     */
    var doOnCloseClick: (() -> Unit)? = null

    init {
        unitExtraProperties = object : HashMap<String, String>() {
            init {
                put("isInterstitial", "true")
            }
        }
        // Runs before the property initializers below, which Kotlin executes in declaration order
        // after this block.
        subscribeToOnWebViewClickListener(this)
    }

    private val tblVerticalScrollBlocker = TBLVerticalScrollBlocker()
    /**
     * Typed copy of the listener given to the parent, so interstitial callbacks need no cast.
     */
    val interstitialListener: TBLClassicInterstitialListener = tblClassicInterstitialListener

    override fun fetchContent(): TBLClassicUnit {
        didLoad = false
        return super.fetchContent()
    }

    override fun dispatchLoadSuccessful() {
        // The parent runs on every dispatch; the guard below only limits the interstitial callback
        // and report, so two dispatches after one fetch notify the listener once.
        super.dispatchLoadSuccessful()
        if (!didLoad) {
            didLoad = true
            interstitialListener.onInterstitialLoaded()
            sendEventToKusto(TBLKustoStatus.DID_LOAD)
        }
    }

    override fun dispatchLoadFailed(description: String?) {
        super.dispatchLoadFailed(description)
        didLoad = false
        isAdLoading = false
        (description ?: "Error while loading interstitial").let { message ->
            TBLLogger.d(TAG, message)
            interstitialListener.interstitialDidFailToLoadAdWithError(errorMessage = message)
            sendEventToKusto(TBLKustoStatus.LOAD_DID_FAIL, message)
        }
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        // The blocker alone decides whether the event is intercepted; this unit adds no check of
        // its own.
        return tblVerticalScrollBlocker.shouldInterceptVerticalScroll(event)
    }

    override fun onWebViewCloseButtonClicked() {
        // Reported before the hook runs.
        sendEventToKusto(TBLKustoStatus.DID_CLOSE)
        doOnCloseClick?.invoke()
    }

    override fun onWebViewClick() {
        // The listener is notified first, then the DID_CLICK report is sent.
        interstitialListener.onInterstitialClicked()
        sendEventToKusto(TBLKustoStatus.DID_CLICK)
    }

    /**
     * Builds one report per call; in this class failReason is passed only for load failures and
     * stays null for the other statuses.
     */
    fun sendEventToKusto(status: TBLKustoStatus, failReason: String? = null) {
        mTBLNetworkManager.kustoHandler
                .sendEventToKusto(TBLClassicInterstitialKustoReport(status, failReason), null)
    }

    companion object {
        private val TAG = "TBLClassicInterstitialUnit"
    }
}
