/*
 * Loads optional plugin modules at runtime and forwards SDK calls to whichever plugin wrappers
 * were built. loadPlugin resolves the module's class by name and asks ServiceLoader for a
 * provider. It wraps that provider as a TBLAdxPlugin or a TBLMetaPlugin and stores it in a field.
 * Every other method reads those fields through a null-safe call, so before a successful load, or
 * without one, calls do nothing or return a fallback value. loadPlugin must therefore run first,
 * and a later successful load for the same module replaces the earlier wrapper.
 */
package com.taboola.android.plugins

import android.content.Context
import android.view.ViewGroup
import android.view.ViewParent
import android.webkit.WebView
import com.taboola.android.TBLClassicUnit
import com.taboola.android.TBLWebView
import com.taboola.android.global_components.configuration.TBLConfigManager
import com.taboola.android.global_components.monitor.TBLMonitorHelper
import com.taboola.android.plugins.meta.TBLDemandViewCallback
import com.taboola.android.plugins.meta.TBLMetaPlugin
import com.taboola.android.tblweb.TBLWebViewManager
import com.taboola.android.utils.TBLLogger
import java.util.HashMap
import java.util.ServiceLoader

open class TBLExternalPluginLoader(tblConfigManager: TBLConfigManager) {

    private var serviceLoader: ServiceLoader<*>? = null
    private var taboolaAdxPlugin: TBLAdxPlugin? = null
    private var taboolaMetaPlugin: TBLMetaPlugin? = null
    /**
     * Held only so it can be handed to each TBLMetaPlugin built in loadPlugin.
     */
    private val configManager: TBLConfigManager = tblConfigManager

    fun loadPlugin(
        moduleName: TBLExternalPlugin,
        context: Context
    ) {
        try {
            // Throws ClassNotFoundException when the module is absent from the classpath. The
            // catch below logs it and leaves the plugin fields as they were.
            val pluginClazz = Class.forName(moduleName.className)
            serviceLoader = ServiceLoader.load(pluginClazz)

            // Only the first registered provider is used. A later call for another module replaces
            // serviceLoader.
            val plugin = serviceLoader?.firstOrNull()

            if (plugin != null) {
                // Modules other than the Adx and Meta variants pass the class lookup, but their
                // provider is dropped by the empty else branch.
                when (moduleName) {
                    is TBLExternalPlugin.TaboolaAdxPlugin -> {
                        // TBLAdxPlugin throws NoSuchMethodException if the provider lacks
                        // configureWebView. In that case taboolaAdxPlugin stays unset and
                        // isAdxPluginLoaded returns false.
                        taboolaAdxPlugin = TBLAdxPlugin(plugin)
                    }
                    is TBLExternalPlugin.TaboolaMetaPlugin -> {
                        taboolaMetaPlugin = TBLMetaPlugin(plugin, context, configManager)
                    }
                    else -> {
                    }
                }
            } else {
                // Reached when the class exists but no provider is registered for it, so the
                // plugin fields keep their previous values.
                TBLLogger.d(TAG, "Plugin interface not found ${moduleName.className}")
            }
        } catch (e: Exception) {
            // Failures from class lookup, provider instantiation and plugin construction all end
            // here, so loading never throws to the caller.
            TBLLogger.d(TAG, e.localizedMessage)
        }
    }

    /**
     * A Meta load has no effect on this result, so it is true only after an Adx provider exposing
     * configureWebView was wrapped.
     */
    fun isAdxPluginLoaded(): Boolean {
        return taboolaAdxPlugin != null
    }

    fun addAdXRelatedConfigurationsToWebView(
        webView: TBLWebView,
        isDarkMode: Boolean
    ) {
        // Does nothing until the Adx plugin is loaded, so the WebView is left without AdX
        // configuration.
        taboolaAdxPlugin?.addAdXRelatedConfigurationsToWebView(webView, isDarkMode)
    }

    fun setAudienceNetworkApplicationId(audienceNetworkAppId: String) {
        taboolaMetaPlugin?.setAudienceNetworkApplicationId(audienceNetworkAppId)
    }

    /**
     * When the Meta plugin is not loaded, these getters fall back to an empty string, false or an
     * empty map, never null.
     */
    fun getAudienceNetworkApplicationId(): String {
        return taboolaMetaPlugin?.getAudienceNetworkApplicationId() ?: ""
    }

    fun getAudienceNetworkBiddingToken(context: Context): String {
        return taboolaMetaPlugin?.getAudienceNetworkBiddingToken(context) ?: ""
    }

    fun setTBLDemandAdLoadedListener(
        webViewHashCode: Int,
        tblDemandViewCallback: TBLDemandViewCallback,
        tblWebViewManager: TBLWebViewManager?
    ) {
        taboolaMetaPlugin?.setTBLDemandAdLoadedListener(webViewHashCode, tblDemandViewCallback, tblWebViewManager)
    }

    fun enableThirdPartyDemandDebugMode() {
        taboolaMetaPlugin?.enableThirdPartyDemandDebugMode()
    }

    fun isThirdPartyDemandDebugModeEnabled(): Boolean {
        return taboolaMetaPlugin?.isThirdPartyDemandDebugModeEnabled() ?: false
    }

    /**
     * Both checks must pass, and the placement check runs first; if it is false, the debug-mode
     * check is never made. For example, with Meta loaded and debug mode enabled but the placement
     * check false, the result is an empty map.
     */
    fun getThirdPartyDemandDebugParameters(publisherName: String): HashMap<String, String> =
        if (isThirdPartyDemandEnabledForPlacement() && isThirdPartyDemandDebugModeEnabled()) {
            taboolaMetaPlugin?.getThirdPartyDemandDebugParameters(publisherName) ?: hashMapOf()
        } else {
            hashMapOf()
        }

    /**
     * Unlike the debug parameters, this map and the RTB tag key below are not gated by the
     * placement or debug checks, only by the Meta plugin being present.
     */
    fun getThirdPartyDemandRtbMatchKey(): HashMap<String, String> =
        taboolaMetaPlugin?.getThirdPartyDemandRtbMatchKey() ?: hashMapOf()

    fun getThirdPartyDemandRtbTagKey(publisherName: String): HashMap<String, String> =
        taboolaMetaPlugin?.getThirdPartyDemandRtbTagKey(publisherName) ?: hashMapOf()

    /**
     * Forwards to the plugin's removeUnit with the same hash code used when the listener was
     * registered.
     */
    fun removeUnitDemandAdLoadedListener(webViewHashCode: Int) {
        taboolaMetaPlugin?.removeUnit(webViewHashCode)
    }

    fun isThirdPartyDemandEnabledForPlacement(): Boolean {
        return taboolaMetaPlugin?.isThirdPartyDemandEnabledForPlacement(
            "4.0.35"
        ) ?: false
    }

    fun isThirdPartyDemandInitialized(): Boolean {
        return taboolaMetaPlugin?.isThirdPartyDemandInitialized() ?: false
    }

    /**
     * Reads only the monitor helper, so this and shouldAddRtbTagKeyToFetchRequest return the
     * helper's answer even when no Meta plugin is loaded.
     */
    fun shouldAddMetaTrcDebugParametersToFetchRequest(tblMonitorHelper: TBLMonitorHelper): Boolean {
        return tblMonitorHelper.shouldAddTrcDebugParametersToFetchRequest()
    }

    fun shouldAddRtbTagKeyToFetchRequest(tblMonitorHelper: TBLMonitorHelper): Boolean {
        return tblMonitorHelper.shouldAddTrcRtcMatchMetaNetwork()
    }

    /**
     * Example: placement "123" becomes "IMG_16_9_LINK#123".
     */
    fun getDebugModePlacementId(placementId: String): String =
        "IMG_16_9_LINK#$placementId"

    fun loadBannerAd(
        tblWebView: WebView,
        thirdPartyDemandResponseParameters: String,
        placementId: String
    ) {
        // Does nothing until the Meta plugin is loaded, so no ad is requested.
        taboolaMetaPlugin?.loadAudienceNetworkAd(tblWebView, thirdPartyDemandResponseParameters, placementId)
    }

    fun removeMetaLayout(tblClassicUnit: TBLClassicUnit) {
        taboolaMetaPlugin?.removeMetaLayout(tblClassicUnit)
    }

    /**
     * Does nothing until the Meta plugin is loaded, and the same holds for removeMetaLayout above.
     */
    fun addUnitFetchRequest(tblClassicUnit: TBLClassicUnit) {
        taboolaMetaPlugin?.addUnitFetchRequest(tblClassicUnit)
    }

    /**
     * Without the Meta plugin, the fallback gives full parent width and a height that wraps the
     * content.
     */
    fun createWrapContentLayoutParamsBasedOnParentView(parentView: ViewParent?): ViewGroup.LayoutParams =
        taboolaMetaPlugin?.createWrapContentLayoutParamsBasedOnParentView(parentView)
            ?: ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )

    companion object {
        // The simple name of the companion class is "Companion", so log lines are tagged with that
        // word, not the outer class name.
        @JvmStatic
        val TAG: String = Companion::class.java.simpleName
    }
}
