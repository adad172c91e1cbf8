/*
 * Marks a classic unit as Explore More and reports its load outcomes as Explore More events
 * through the network manager's Kusto handler. The constructor lowercases the custom segment
 * before handing it to TBLClassicUnit, and it logs a warning when no segment is given. A
 * successful load sends a didLoad event only while mHasDispatchedLoadEvent is still false, then
 * sets didLoad and defers to the parent. A failed load reports loadDidFail with its reason. The
 * listener passed in is read back through the parent's tblClassicListener, narrowed to the Explore
 * More type.
 */
package com.taboola.android

import android.content.Context
import android.util.Log

import com.taboola.android.global_components.advertisingid.TBLAdvertisingIdInfo
import com.taboola.android.global_components.configuration.TBLConfigManager
import com.taboola.android.global_components.eventsmanager.TBLEventsManager
import com.taboola.android.global_components.monitor.TBLMonitorHelper
import com.taboola.android.global_components.network.TBLNetworkManager
import com.taboola.android.global_components.network.requests.kusto.TBLExploreMoreMobileKustoReport
import com.taboola.android.global_components.session.TBLSessionHolder
import com.taboola.android.listeners.TBLExploreMoreClassicListener
import com.taboola.android.plugins.TBLExternalPluginLoader
import com.taboola.android.tblweb.TBLWebViewPreloader

class TBLClassicExploreMoreUnit(context: Context,
                                tblClassicFetchManager: TBLClassicFetchManager,
                                tblExploreMoreClassicListener: TBLExploreMoreClassicListener?,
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
        TBLClassicUnit(context, tblClassicFetchManager, tblExploreMoreClassicListener, tblNetworkManager,
                tblConfigManager, tblPublisherInfo, tblAdvertisingIdInfo, tblMonitorHelper, sessionHolder,
                tblWebViewPreloader, false, tblExternalPluginLoader, customSegment?.lowercase(), tblEventsManager) {
    var didShow = false
    var didLoad = false

    init {
        // Replaces the parent's extra properties with a one-entry map that flags this unit as
        // Explore More.
        unitExtraProperties = object : HashMap<String, String>() {
            init {
                put("isExploreMore", "true")
            }
        }
        // Tests the raw argument, so a null, empty or whitespace-only segment all warn, yet the
        // unit is still built and the parent still receives the lowercased value or null.
        if (customSegment.isNullOrBlank()) Log.w(TAG, "A custom segment was not provided for the Explore More unit")
    }

    override fun dispatchLoadSuccessful() {
        // The flag is read before super.dispatchLoadSuccessful runs, so whether didLoad is
        // reported depends on the state the parent held before this dispatch.
        if (!mHasDispatchedLoadEvent) sendLoadAdSuccessEventToKusto()
        // Set on every successful dispatch and never cleared in this class.
        didLoad = true
        super.dispatchLoadSuccessful()
    }

    override fun sendLoadAdFailEventToKusto(loadAdFailReason: String?) {
        val kustoReport = TBLExploreMoreMobileKustoReport(eventName = "loadDidFail", error = loadAdFailReason)
        // The reason may be null; the report is then still sent, with a null error.
        mTBLNetworkManager.kustoHandler.sendEventToKusto(kustoReport, null)
    }

    private fun sendLoadAdSuccessEventToKusto() {
        val kustoReport = TBLExploreMoreMobileKustoReport(eventName = "didLoad")
        mTBLNetworkManager.kustoHandler.sendEventToKusto(kustoReport, null)
    }

    fun getTblExploreMoreClassicListener(): TBLExploreMoreClassicListener? {
        // Safe cast, so this yields null when the stored listener is null or is not an Explore
        // More listener.
        return tblClassicListener as? TBLExploreMoreClassicListener
    }

    companion object {
        private const val TAG = "TBLClassicExploreMoreUnit"
    }
}
