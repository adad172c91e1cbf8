/*
 * Wraps an object passed in at construction, looks up its public configureWebView(WebView,
 * boolean) method once by reflection, then calls that method on demand with a web view and
 * dark-mode flag.
 */
package com.taboola.android.plugins

import android.webkit.WebView
import com.taboola.android.TBLWebView
import com.taboola.android.utils.TBLLogger
import java.lang.reflect.Method

private const val CONFIGURE_WEBVIEW_METHOD_NAME = "configureWebView"

class TBLAdxPlugin @Throws(NoSuchMethodException::class) constructor(
    serviceLoadedPlugin: Any
) {

    private val taboolaAdxPlugin: Any = serviceLoadedPlugin

    private var configureWebViewMethod: Method? = null

    init {
        // Boolean::class.java is the primitive boolean type, so only that exact public signature
        // matches; otherwise construction throws NoSuchMethodException.
        configureWebViewMethod = taboolaAdxPlugin.javaClass
            .getMethod(CONFIGURE_WEBVIEW_METHOD_NAME, WebView::class.java, Boolean::class.java)
    }

    fun addAdXRelatedConfigurationsToWebView(
        tblWebView: TBLWebView,
        isDarkMode: Boolean
    ) {
        try {
            if (configureWebViewMethod != null) {
                configureWebViewMethod!!.invoke(taboolaAdxPlugin, tblWebView, isDarkMode)
            }
        } catch (e: Exception) {
            // Catches reflection errors and exceptions thrown by the invoked method, so callers
            // get a log entry instead of a throw.
            TBLLogger.e(TAG, e.localizedMessage)
        }
    }

    companion object {
        @JvmStatic
        val TAG: String = Companion::class.java.simpleName
    }
}
