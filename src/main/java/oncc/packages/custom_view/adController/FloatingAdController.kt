/*
 * Shows a floating HTML ad in a given container once the OpxAdController base passes an OpenXAD
 * result to onDataComplete. The ad's prepend text is parsed as JSON into FloatingAdFormat, which
 * sets the container size and whether the ad label shows. The HTML template is loaded into a new
 * WebView that replaces any earlier one. The container is shown only after the page finishes,
 * while the last refreshVisible value is true and the ad has not failed or been closed. A tap on
 * the close view, or a load error on the format's image URL, releases the ad and hides the
 * container.
 */
package oncc.packages.custom_view.adController

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import com.google.gson.Gson
import oncc.packages.R
import oncc.packages.appcount.ImpressionLog
import oncc.packages.common.AdZoneCounter
import oncc.packages.core.App
import oncc.packages.custom_view.adController.ad_abstract.OpxAdController
import oncc.packages.jsondata.ad.FloatingAdFormat
import oncc.packages.jsondata.opxXML.OpenXAD
import oncc.packages.log.CLog
import oncc.packages.storage.OnccChannel
import oncc.packages.util.AppUtils
import oncc.packages.util.tryCatchFunction

class FloatingAdController(
    val adView: ViewGroup?,
    val from: String
) : OpxAdController() {

    /**
     * isError and isClose are set only by handleError and the close listener, and while either is
     * true refreshVisible does nothing until startLoadOpx clears them.
     */
    var isError = false
    var isPageFinish = false
    var isClose = false

    var webView: WebView? = null

    /**
     * Starts as true, so a page that finishes before any refreshVisible call shows the container.
     */
    var isVisibleValue = true

    override fun startLoadOpx(fragType: String?, zone: String?, _keyword: String?) {
        // Cleared before the base load starts, so a closed or failed earlier ad does not block the
        // new one.
        isError = false
        isPageFinish = false
        isClose = false
        super.startLoadOpx(fragType, zone, _keyword)
        CLog.d("testJ", "FloatingAdController startLoadOpx")
    }

    override fun onLoadAdError() {

    }

    override fun getAdPosString(fragType: String?, zone: String?): String? =
        OnccChannel.getCountry() + from + "_" + fragType + "_fi_" + AdZoneCounter.getZoneCount(zone)

    override fun onDataComplete(adObj: OpenXAD?) {
        CLog.d("testJ", "FloatingAdController onDataComplete")

        // Both htmltemplate and prepend must be non-empty, or nothing is shown and no impression
        // is logged.
        if (adObj == null || adObj.ad == null) return
        val htmltemplate = adObj.ad.htmltemplate
        if (htmltemplate.isNullOrEmpty()) {
            return
        }
        val prepend = adObj.ad.prepend
        if (prepend.isNullOrEmpty()) {
            return
        }

        // logImpression comes after setFloatingView in this block, so an exception while parsing
        // prepend or sizing the view stops the impression from being logged.
        tryCatchFunction {
            val adFormat = Gson().fromJson(adObj.ad.prepend, FloatingAdFormat::class.java)
            setFloatingView(adObj.ad.htmltemplate!!, adFormat!!)
            logImpression(adObj.ad.logUrl)
        }
    }

    fun setFloatingView(html: String, adFormat: FloatingAdFormat) {
        val imageUrl = adFormat.image
        adView?.let { adView ->
            adView.layoutParams.apply {
                // The container is 25 dp taller than the ad, so a 300 by 250 ad gets a 300 by 275
                // dp container.
                width = App.getInstance().dpToPx(adFormat.adSize!!.width!!)
                height = App.getInstance().dpToPx(adFormat.adSize!!.height!!.toDouble() + 25)
            }
            adView.requestLayout()
        }

        val imgAdText = adView?.findViewById<View>(R.id.imgAdText)
        adView?.apply {
            findViewById<View>(R.id.imgAdClose)?.apply {
                setOnClickListener {
                    isClose = true
                    release()
                }
            }
        }

        // The previous WebView is destroyed first, so repeated loads do not stack WebViews inside
        // adView.
        removeWebView()
        // adView must be non-null here, even though the lines above treat it as optional.
        val adWebView = WebView(adView!!.context).apply {
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            isHorizontalScrollBarEnabled = false
            isVerticalScrollBarEnabled = false
            setBackgroundColor(Color.TRANSPARENT)

            loadDataWithBaseURL(null, html, "text/html", "utf-8", null)
            webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    CLog.d("testJ", "onPageFinished $url")
                    // refreshVisible shows the container only after this flag is true, so until
                    // then the stored isVisibleValue is applied here.
                    isPageFinish = true
                    adView?.apply {
                        visibility = if (isVisibleValue) View.VISIBLE else View.GONE
                    }
                    imgAdText?.apply {
                        visibility = if (adFormat.isShowAdLabel()) View.VISIBLE else View.GONE
                    }
                }

                // Every navigation, such as a tap on an ad link, opens in the external browser,
                // and returning true keeps the WebView on the ad.
                override fun shouldOverrideUrlLoading(
                    view: WebView?,
                    url: String?
                ): Boolean {
                    CLog.d("testJ", "shouldOverrideUrlLoading $url")
                    AppUtils.openExternalBrowser(url)
                    return true
                }

                override fun shouldOverrideUrlLoading(
                    view: WebView?,
                    request: WebResourceRequest?
                ): Boolean {
                    CLog.d("testJ", "shouldOverrideUrlLoading ${request?.url?.toString()}")
                    AppUtils.openExternalBrowser(request?.url?.toString())
                    return true
                }

                override fun onReceivedError(view: WebView?, errorCode:Int, description:String?, failingUrl:String?) {
                    CLog.d("testJ", "onReceivedError $description $failingUrl")
                    super.onReceivedError(view, errorCode, description, failingUrl)
                    // Only errors on URLs that contain the image URL count as ad failures, and
                    // errors on other resources are only logged.
                    handleError(failingUrl, imageUrl)
                }

                override fun onReceivedError(
                    view: WebView?,
                    request: WebResourceRequest?,
                    error: WebResourceError?
                ) {
                    super.onReceivedError(view, request, error)
                    CLog.d("testJ", "onReceivedError")
                    handleError(request?.url?.toString(), imageUrl)
                }

                override fun onReceivedHttpError(
                    view: WebView?,
                    request: WebResourceRequest?,
                    errorResponse: WebResourceResponse?
                ) {
                    CLog.d("testJ", "onReceivedHttpError ${request?.url} ${errorResponse?.reasonPhrase}")
                    super.onReceivedHttpError(view, request, errorResponse)
                    handleError(request?.url?.toString(), imageUrl)
                }
            }
        }
        webView = adWebView
        adView?.addView(adWebView)
    }

    fun handleError(requestUrl: String?, imageUrl: String?) {
        if (requestUrl.isNullOrEmpty()) return
        if (imageUrl.isNullOrEmpty()) return
        CLog.d("testJ", "requestUrl $requestUrl imageUrl $imageUrl")
        // The match ignores case and only needs a substring, so a request for "/img/AD.png?v=2"
        // matches an image URL of "/img/ad.png".
        if (requestUrl.contains(imageUrl, true)) {
            CLog.d("testJ", "isError")
            isError = true
            release()
        }
    }

    fun refreshVisible(value: Boolean) {
        CLog.d("testJ", "refreshVisible $value isError $isError isPageFinish $isPageFinish")
        // Once an ad has failed or been closed, it stays hidden whatever value is passed.
        if (isError || isClose) return
        CLog.d("testJ", "refreshVisible")
        isVisibleValue = value
        // Showing waits for the page to finish, but hiding takes effect at once, whether or not
        // the page has finished.
        if (isPageFinish && value) {
            adView?.visibility = View.VISIBLE
        }
        if (!isVisibleValue) {
            adView?.visibility = View.GONE
        }
    }

    fun logImpression(logUrl: String?) {
        if (logUrl.isNullOrEmpty()) return
        ImpressionLog.log(logUrl)
    }

    fun removeWebView() {
        tryCatchFunction {
            (webView?.parent as? ViewGroup)?.removeView(webView)
            webView?.destroy()

            CLog.d("testJ", "removeWebView")
            // Clearing the field makes a later removeWebView or release skip the view removal and
            // destroy calls.
            webView = null
        }
    }

    override fun release() {
        // The base release runs first, then the WebView is destroyed and the container hidden, and
        // the flags are left as they are.
        super.release()
        removeWebView()
        adView?.apply {
            visibility = View.GONE
        }
    }

}
