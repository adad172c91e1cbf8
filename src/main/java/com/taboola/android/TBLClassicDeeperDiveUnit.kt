/*
 * Specializes the classic unit for Deeper Dive. During construction it tags the unit with Deeper
 * Dive type, source and framework properties, reads a kill switch from configuration, registers
 * itself for web view click callbacks and sets its container id. fetchContent is skipped and the
 * view hidden when the kill switch is on; otherwise a fetch marks the unit as fetching, so the
 * next load result is reported once to the Deeper Dive listener and to Kusto. A question sent from
 * the web content opens a bottom sheet holding a full-screen unit built from this unit's settings.
 * A long list of inherited methods is overridden only to hide them, each still forwarding to the
 * base class.
 */
package com.taboola.android

import android.content.Context
import android.webkit.WebView

import androidx.core.view.ViewCompat
import androidx.core.view.doOnNextLayout
import androidx.fragment.app.FragmentManager

import com.taboola.android.deeperdive.DeeperDiveBottomSheetDialogFragment
import com.taboola.android.global_components.advertisingid.TBLAdvertisingIdInfo
import com.taboola.android.global_components.configuration.TBLConfigManager
import com.taboola.android.global_components.eventsmanager.TBLEventsManager
import com.taboola.android.global_components.monitor.TBLMonitorHelper
import com.taboola.android.global_components.network.TBLNetworkManager
import com.taboola.android.global_components.network.requests.kusto.TBLDeeperDiveKustoReport
import com.taboola.android.global_components.session.TBLSessionHolder
import com.taboola.android.listeners.TBLClassicDeeperDiveListener
import com.taboola.android.listeners.TBLClassicListener
import com.taboola.android.plugins.TBLExternalPluginLoader
import com.taboola.android.tblweb.TBLWebUnit
import com.taboola.android.tblweb.TBLWebViewPreloader
import com.taboola.android.utils.TBLDarkModeUtil
import com.taboola.android.utils.TBLLogger

import kotlin.DeprecationLevel

const val ON_FAILED_KUSTO_EVENT_VALUE = "onDeeperDiveLoadFailedWithError"
const val DEEPER_DIVE_MODE = "deeperdive-mode"
private const val ON_DEEPER_DIVE_CLICK_KUSTO_EVENT = "onDeeperDiveClick"
private const val ON_LOADED_KUSTO_EVENT_VALUE = "onDeeperDiveLoaded"
const val DEEPER_DIVE_PLACEMENT_NAME = "Trigger Deeper Dive"
private const val DEEPER_DIVE_KILL_SWITCH_KEY = "deeperDiveKillSwitch"
private const val DEEPER_DIVE_DISABLED_EVENT_MESSAGE = "deeperDiveDisabled"
private const val DEEPER_DIVE_DISABLED_ERROR_MESSAGE = "DeeperDive is disabled."
private const val CANNOT_OPEN_DEEPER_DIVE_ERROR_MESSAGE = "Cannot open Deeper Dive: question URL is empty."
private const val DEEPER_DIVE_ALREADY_OPEN_MESSAGE = "Deeper Dive bottom sheet is already open. Ignoring duplicate open request."
private const val IS_FREE_TEXT_QUESTION_ENTERED = "suggested_tag=free"
private const val IS_DEEPER_DIVE_KEY = "isDeeperDive"
private const val IS_DEEPER_DIVE_VALUE = "true"
private const val DEEPER_DIVE_CONTAINER_ID = "deeper-dive-container"
private const val DEEPER_DIVE_BOTTOM_SHEET_TAG = "deeper_dive_bottom_sheet"

/**
 * isComposableUnit is forwarded to the base class. The listener, network manager, config manager
 * and fragment manager are also kept here for the load callbacks, Kusto reports, kill switch and
 * bottom sheet.
 */
open class TBLClassicDeeperDiveUnit(
    context: Context,
    tblClassicFetchManager: TBLClassicFetchManager,
    private val tblClassicDeeperDiveListener: TBLClassicDeeperDiveListener,
    private val tblNetworkManager: TBLNetworkManager,
    private val tblConfigManager: TBLConfigManager,
    tblPublisherInfo: TBLPublisherInfo,
    tblAdvertisingIdInfo: TBLAdvertisingIdInfo,
    tblMonitorHelper: TBLMonitorHelper,
    sessionHolder: TBLSessionHolder,
    tblWebViewPreloader: TBLWebViewPreloader,
    tblExternalPluginLoader: TBLExternalPluginLoader,
    private val fragmentManager: FragmentManager,
    tblEventsManager: TBLEventsManager,
    isComposableUnit: Boolean = false
) : TBLClassicUnit(
    context,
    tblClassicFetchManager,
    tblClassicDeeperDiveListener,
    tblNetworkManager,
    tblConfigManager,
    tblPublisherInfo,
    tblAdvertisingIdInfo,
    tblMonitorHelper,
    sessionHolder,
    tblWebViewPreloader,
    isComposableUnit,
    tblExternalPluginLoader,
    null,
    tblEventsManager
), TBLOnWebViewClickListener {
    /**
     * Read once in init from the kill switch config key, with false as the fallback; when true,
     * fetchContent does nothing but hide the view.
     */
    private var isDeeperDiveKillSwitchEnabled: Boolean = false
    /**
     * Set by fetchContent and cleared by the next load success or failure, so onDeeperDiveLoaded
     * and the loaded Kusto event fire once per fetch and not for successes that no fetch started.
     */
    private var isFetching: Boolean = false

    /**
     * Copied into each full-screen unit when its bottom sheet is built, so a change affects only
     * sheets opened afterwards.
     */
    var shouldCloseDeeperDiveOnOrganicClick: Boolean = false

    init {
        // Runs before the kill switch is read and before this unit subscribes to its own web view
        // clicks; the container id is fixed to the Deeper Dive container.
        this.setUnitExtraProperties(
            hashMapOf(
                KEY_UNIT_TYPE to VALUE_DEEPER_DIVE_UNIT_TYPE,
                KEY_UNIT_SOURCE to VALUE_DEEPER_DIVE_UNIT_SOURCE,
                KEY_FRAMEWORK to VALUE_DEEPER_DIVE_FRAMEWORK
            )
        )

        updateDeeperDiveKillSwitchFromConfig()
        // Passes this unit, as a TBLOnWebViewClickListener, to the base class's click
        // subscription.
        subscribeToOnWebViewClickListener(this)
        setContainerIdForUnit("deeper-dive-container")
    }

    override fun fetchContent(): TBLClassicUnit {
        // Returns without calling the base fetch, so no load is started, no load callback follows
        // and isFetching stays false.
        if (isDeeperDiveKillSwitchEnabled) {
            visibility = GONE
            TBLLogger.d(TAG, "DeeperDive kill switch is ON. Skipping content fetch.")
            return this
        }
        // Set before the base fetch so that the load result it leads to is treated as this fetch's
        // result.
        isFetching = true
        return super.fetchContent()
    }

    override fun onDeeperDiveQuestionSent(questionUrl: String) {
        super.onDeeperDiveQuestionSent(questionUrl)

        // The base handling runs first. The Kusto click event is sent only for free-text
        // questions, whose URL contains the free suggested-tag marker, and the sheet opens for
        // every question. For example, a URL ending in suggested_tag=free sends the event and
        // opens the sheet, while a suggested-question URL without it only opens the sheet.
        if (questionUrl.contains("suggested_tag=free")) {
            sendKustoEventForDeeperDive("onDeeperDiveClick")
        }

        // The blank and duplicate checks happen inside showDeeperDiveFragment, after the click
        // event may already have been sent.
        showDeeperDiveFragment(questionUrl)
    }

    private fun showDeeperDiveFragment(question: String) {
        // A blank URL, empty or only whitespace, is reported to the listener as a load failure but
        // sends no Kusto event.
        if (question.isBlank()) {
            val reason = "Cannot open Deeper Dive: question URL is empty."
            TBLLogger.e(TAG, reason)
            tblClassicDeeperDiveListener.onDeeperDiveLoadFailedWithError(reason)
            return
        }

        // An open sheet is found by its fragment tag; a second request is reported to Kusto as a
        // failure with the duplicate reason but not to the listener.
        val existingFragment = fragmentManager.findFragmentByTag("deeper_dive_bottom_sheet")
        if (existingFragment != null) {
            val reason = "Deeper Dive bottom sheet is already open. Ignoring duplicate open request."
            TBLLogger.d(TAG, reason)
            sendKustoEventForDeeperDive("onDeeperDiveLoadFailedWithError", reason)
            return
        }

        // Declared before the full-screen unit because the unit's close action must dismiss the
        // sheet that is created from that unit; the lambda reads the variable when it runs, by
        // which time it holds the fragment.
        var sheetFragment: DeeperDiveBottomSheetDialogFragment? = null
        // Dark mode, organic-click closing and the non-organic click override are taken from this
        // unit at the moment the sheet opens.
        val deeperDiveFullScreenUnit = TBLClassicDeeperDiveFullScreenUnit(
            context = context,
            deeperDiveQuestionUrl = question,
            isDarkModeEnabled = isDarkModeEnabled(),
            closeClickAction = { sheetFragment?.dismiss() },
            shouldCloseDeeperDiveOnOrganicClick = this.shouldCloseDeeperDiveOnOrganicClick,
            mShouldAllowNonOrganicClickOverride = this.mShouldAllowNonOrganicClickOverride,
            tblNetworkManager = this.tblNetworkManager,
            tblDeeperDiveListener = this.tblClassicDeeperDiveListener
        )
        sheetFragment = DeeperDiveBottomSheetDialogFragment.newInstance(
            deeperDiveFullScreenUnit,
            isDarkModeEnabled()
        )
        // The tag given here is the one the duplicate check looks up.
        sheetFragment.show(fragmentManager, "deeper_dive_bottom_sheet")
    }

    override fun dispatchLoadSuccessful() {
        // The base success handling runs first. Focus and dark mode are then applied to the web
        // view on every successful load, while the listener call and the Kusto report depend on
        // isFetching.
        super.dispatchLoadSuccessful()
        enableWebViewFocusAfterLayout()
        enableWebViewDarkMode()

        if (isFetching) {
            tblClassicDeeperDiveListener.onDeeperDiveLoaded()
            isFetching = false
            sendKustoEventForDeeperDive("onDeeperDiveLoaded")
        }
    }

    override fun dispatchLoadFailed(description: String?) {
        super.dispatchLoadFailed(description)
        // A null description becomes a generic unknown-failure text, so the listener and Kusto
        // always receive a non-null reason.
        val failureDescription = description ?: "Unknown load failure error"

        // Cleared on every failure, so a later success without a new fetch is not reported as
        // loaded.
        isFetching = false

        // The disabled description hides and resets the unit and is reported only to Kusto; the
        // listener's failure callback is not called for it.
        if (failureDescription == "deeperDiveDisabled") {
            visibility = GONE
            // Calls the base class reset; this class's own reset override is hidden from callers
            // and only forwards to it.
            super.reset()
            TBLLogger.d(TAG, "DeeperDive is disabled.")
            sendKustoEventForDeeperDive("onDeeperDiveLoadFailedWithError", "DeeperDive is disabled.")
            return
        }

        tblClassicDeeperDiveListener.onDeeperDiveLoadFailedWithError(failureDescription)
        sendKustoEventForDeeperDive("onDeeperDiveLoadFailedWithError", failureDescription)

    }

    /**
     * Enables focus on the WebView once this view is laid out.
     */
    private fun enableWebViewFocusAfterLayout() {
        // Reads the web view through the base implementation, since this class's getTBLWebView
        // override is hidden.
        val webView = super.getTBLWebView()
        if (webView == null) {
            TBLLogger.w(TAG, "updateWebView failed: WebView is null")
            return
        }

        // When the view is already laid out with no layout pending, focusability is set at once;
        // otherwise doOnNextLayout applies it once after the next layout.
        if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
            // Making the web view focusable, also in touch mode, lets it take focus from a tap,
            // which input fields inside it need.
            webView.isFocusable = true
            webView.isFocusableInTouchMode = true
            return
        }

        doOnNextLayout {
            webView.isFocusable = true
            webView.isFocusableInTouchMode = true
        }
    }

    private fun sendKustoEventForDeeperDive(status: String, failReason: String? = null) {
        // Each call builds one report from the status and an optional reason and hands it to the
        // network manager's Kusto handler.
        val deeperDiveEvent = TBLDeeperDiveKustoReport(status, failReason)
        tblNetworkManager.getKustoHandler().sendEventToKusto(deeperDiveEvent, null)
    }

    /**
     * Gives code in this module the web unit, since the public getTBLWebUnit override below is
     * hidden.
     */
    internal fun getWebUnit(): TBLWebUnit? {
        return super.getTBLWebUnit()
    }

    private fun updateDeeperDiveKillSwitchFromConfig() {
        // The current value, false unless already changed, is passed as the fallback for the
        // config lookup.
        isDeeperDiveKillSwitchEnabled =
            tblConfigManager.getConfigValue("deeperDiveKillSwitch", isDeeperDiveKillSwitchEnabled)
    }

    private fun enableWebViewDarkMode() {
        val webView = super.getTBLWebView()
        if (webView == null) {
            TBLLogger.w(TAG, "updateWebView failed: WebView is null")
            return
        }

        // Applies the unit's dark mode setting to the web view after each successful load.
        TBLDarkModeUtil.enableWebViewDarkMode(isDarkModeEnabled(), webView)
    }

    /**
     * Each override marked with DeprecationLevel.HIDDEN cannot be called from Kotlin code through
     * this type and only forwards to the base class, so calls made through a TBLClassicUnit
     * reference behave as in the base unit.
     */
    @Deprecated("Not available for Deeper Dive unit", level = DeprecationLevel.HIDDEN)
    override fun getTBLWebUnit(): TBLWebUnit? {
        return super.getTBLWebUnit()
    }

    @Deprecated("Not available for Deeper Dive unit", level = DeprecationLevel.HIDDEN)
    override fun clear() {
        super.clear()
    }

    @Deprecated("Not available for Deeper Dive unit", level = DeprecationLevel.HIDDEN)
    override fun setScrollEnabled(isScrollEnabled: Boolean): TBLClassicUnit {
        return super.setScrollEnabled(isScrollEnabled)
    }

    @Deprecated("Not available for Deeper Dive unit", level = DeprecationLevel.HIDDEN)
    override fun getTBLWebView(): TBLWebView? {
        return super.getTBLWebView()
    }

    @Deprecated("Not available for Deeper Dive unit", level = DeprecationLevel.HIDDEN)
    override fun showProgressBar() {
        super.showProgressBar()
    }

    @Deprecated("Not available for Deeper Dive unit", level = DeprecationLevel.HIDDEN)
    public override fun reset(): TBLClassicUnit {
        return super.reset()
    }

    @Deprecated("Not available for Deeper Dive unit", level = DeprecationLevel.HIDDEN)
    override fun getAutoResizeHeight(): Boolean? {
        return super.getAutoResizeHeight()
    }

    @Deprecated("Not available for Deeper Dive unit", level = DeprecationLevel.HIDDEN)
    override fun setAutoResizeHeight(shouldAutoResizeHeight: Boolean?): TBLClassicUnit {
        return super.setAutoResizeHeight(shouldAutoResizeHeight)
    }

    @Deprecated("Not available for Deeper Dive unit", level = DeprecationLevel.HIDDEN)
    override fun getScrollEnabled(): Boolean {
        return super.getScrollEnabled()
    }

    @Deprecated("Not available for Deeper Dive unit", level = DeprecationLevel.HIDDEN)
    override fun setFramework(framework: String?) {
        super.setFramework(framework)
    }

    @Deprecated("Not available for Deeper Dive unit", level = DeprecationLevel.HIDDEN)
    override fun getFramework(): String? {
        return super.getFramework()
    }

    @Deprecated("Not available for Deeper Dive unit", level = DeprecationLevel.HIDDEN)
    override fun setOptionalWidgetStyle(newCSSStyle: String?): TBLClassicUnit {
        return super.setOptionalWidgetStyle(newCSSStyle)
    }

    @Deprecated("Not available for Deeper Dive unit", level = DeprecationLevel.HIDDEN)
    override fun getOptionalWidgetStyle(): String {
        return super.getOptionalWidgetStyle()
    }

    @Deprecated("Not available for Deeper Dive unit", level = DeprecationLevel.HIDDEN)
    override fun setMediatedVia(mediatedVia: String?): TBLClassicUnit? {
        return super.setMediatedVia(mediatedVia)
    }

    @Deprecated("Not available for Deeper Dive unit", level = DeprecationLevel.HIDDEN)
    override fun setInterceptScroll(interceptScroll: Boolean) {
        super.setInterceptScroll(interceptScroll)
    }

    @Deprecated("Not available for Deeper Dive unit", level = DeprecationLevel.HIDDEN)
    override fun getInterceptScroll(): Boolean {
        return super.getInterceptScroll()
    }

    @Deprecated("Not available for Deeper Dive unit", level = DeprecationLevel.HIDDEN)
    override fun setPublisherName(publisherName: String?): TBLClassicUnit {
        return super.setPublisherName(publisherName)
    }

    @Deprecated("Not available for Deeper Dive unit", level = DeprecationLevel.HIDDEN)
    override fun getPublisherName(): String? {
        return super.getPublisherName()
    }

    @Deprecated("Not available for Deeper Dive unit", level = DeprecationLevel.HIDDEN)
    override fun overrideViewId(viewId: String?) {
        super.overrideViewId(viewId)
    }

    @Deprecated("Not available for Deeper Dive unit", level = DeprecationLevel.HIDDEN)
    override fun setMode(newMode: String?): TBLClassicUnit? {
        return super.setMode(newMode)
    }

    @Deprecated("Not available for Deeper Dive unit", level = DeprecationLevel.HIDDEN)
    override fun getMode(): String? {
        return super.getMode()
    }

    @Deprecated("Not available for Deeper Dive unit", level = DeprecationLevel.HIDDEN)
    override fun getPlacement(): String {
        return super.getPlacement()
    }

    @Deprecated("Not available for Deeper Dive unit", level = DeprecationLevel.HIDDEN)
    override fun setPlacement(newPlacement: String?): TBLClassicUnit {
        return super.setPlacement(newPlacement)
    }

    @Deprecated("Not available for Deeper Dive unit", level = DeprecationLevel.HIDDEN)
    override fun getPageType(): String {
        return super.getPageType()
    }

    @Deprecated("Not available for Deeper Dive unit", level = DeprecationLevel.HIDDEN)
    override fun setPageType(newPageType: String?): TBLClassicUnit {
        return super.setPageType(newPageType)
    }

    @Deprecated("Not available for Deeper Dive unit", level = DeprecationLevel.HIDDEN)
    override fun getTargetType(): String? {
        return super.getTargetType()
    }

    @Deprecated("Not available for Deeper Dive unit", level = DeprecationLevel.HIDDEN)
    override fun setTargetType(newTargetType: String?): TBLClassicUnit {
        return super.setTargetType(newTargetType)
    }

    @Deprecated("Not available for Deeper Dive unit", level = DeprecationLevel.HIDDEN)
    override fun getPageUrl(): String? {
        return super.getPageUrl()
    }

    @Deprecated("Not available for Deeper Dive unit", level = DeprecationLevel.HIDDEN)
    override fun setPageUrl(newPageUrl: String?): TBLClassicUnit {
        return super.setPageUrl(newPageUrl)
    }

    @Deprecated("Not available for Deeper Dive unit", level = DeprecationLevel.HIDDEN)
    override fun getPageId(): String? {
        return super.getPageId()
    }

    @Deprecated("Not available for Deeper Dive unit", level = DeprecationLevel.HIDDEN)
    override fun setProgressBarEnabled(isProgressBarEnabled: Boolean?): TBLClassicUnit {
        return super.setProgressBarEnabled(isProgressBarEnabled)
    }

    @Deprecated("Not available for Deeper Dive unit", level = DeprecationLevel.HIDDEN)
    override fun getProgressBarEnabled(): Boolean? {
        return super.getProgressBarEnabled()
    }

    @Deprecated("Not available for Deeper Dive unit", level = DeprecationLevel.HIDDEN)
    override fun setProgressBarColor(progressColor: Int): TBLClassicUnit {
        return super.setProgressBarColor(progressColor)
    }

    @Deprecated("Not available for Deeper Dive unit", level = DeprecationLevel.HIDDEN)
    override fun setProgressBarDuration(duration: Float): TBLClassicUnit {
        return super.setProgressBarDuration(duration)
    }

    @Deprecated("Not available for Deeper Dive unit", level = DeprecationLevel.HIDDEN)
    override fun setAction(actionType: Int, actionString: String?): TBLClassicUnit {
        return super.setAction(actionType, actionString)
    }

    @Deprecated("Not available for Deeper Dive unit", level = DeprecationLevel.HIDDEN)
    override fun getTextZoom(): Int {
        return super.getTextZoom()
    }

    @Deprecated("Not available for Deeper Dive unit", level = DeprecationLevel.HIDDEN)
    override fun setTextZoom(textZoom: Int): TBLClassicUnit {
        return super.setTextZoom(textZoom)
    }

    @Deprecated("Not available for Deeper Dive unit", level = DeprecationLevel.HIDDEN)
    override fun setTag(tag: String): TBLClassicUnit {
        return super.setTag(tag)
    }

    @Deprecated("Not available for Deeper Dive unit", level = DeprecationLevel.HIDDEN)
    override fun setUserId(userId: String?): TBLClassicUnit {
        return super.setUserId(userId)
    }

    @Deprecated("Not available for Deeper Dive unit", level = DeprecationLevel.HIDDEN)
    override fun setTBLClassicListener(tblClassicListener: TBLClassicListener?): TBLClassicUnit {
        // Only hides the setter; the load callbacks in this class use the Deeper Dive listener
        // given to the constructor.
        return super.setTBLClassicListener(tblClassicListener)
    }

    @Deprecated("Not available for Deeper Dive unit", level = DeprecationLevel.HIDDEN)
    override fun getShouldKeepViewId(): Boolean {
        return super.getShouldKeepViewId()
    }

    @Deprecated("Not available for Deeper Dive unit", level = DeprecationLevel.HIDDEN)
    override fun canScrollVertically(direction: Int): Boolean {
        // canScrollVertically is a View method; hiding it affects only Kotlin callers of this
        // type, while virtual calls still reach it and get the base result.
        return super.canScrollVertically(direction)
    }

    @Deprecated("Not available for Deeper Dive unit", level = DeprecationLevel.HIDDEN)
    override fun suppressAd(itemId: String?, reason: String?) {
        super.suppressAd(itemId, reason)
    }

    @Deprecated("Not available for Deeper Dive unit", level = DeprecationLevel.HIDDEN)
    protected override fun clearTBLWebInstance() {
        super.clearTBLWebInstance()
    }

    @Deprecated("Not available for Deeper Dive unit", level = DeprecationLevel.HIDDEN)
    override fun updateContent() {
        super.updateContent()
    }

    @Deprecated("Not available for Deeper Dive unit", level = DeprecationLevel.HIDDEN)
    override fun updateAction(actionType: Int, actionString: String?) {
        super.updateAction(actionType, actionString)
    }

    @Deprecated("Not available for Deeper Dive unit", level = DeprecationLevel.HIDDEN)
    override fun setPlacementType(placementType: Int) {
        super.setPlacementType(placementType)
    }

    @Deprecated("Not available for Deeper Dive unit", level = DeprecationLevel.HIDDEN)
    override fun invalidateWebView(webView: WebView?) {
        super.invalidateWebView(webView)
    }

    @Deprecated("Not available for Deeper Dive unit", level = DeprecationLevel.HIDDEN)
    override fun resizeWidget(numberOfRows: Int, heightWithoutMargins: Int) {
        super.resizeWidget(numberOfRows, heightWithoutMargins)
    }

    @Deprecated("Not available for Deeper Dive unit", level = DeprecationLevel.HIDDEN)
    override fun mlRequestsUnitTypeChange(
        widgetId: Int,
        cssSelector: String?,
        backupOffset: Int
    ) {
        super.mlRequestsUnitTypeChange(widgetId, cssSelector, backupOffset)
    }

    @Deprecated("Not available for Deeper Dive unit", level = DeprecationLevel.HIDDEN)
    override fun setTemplateJS(templateJS: TemplateJS?) {
        super.setTemplateJS(templateJS)
    }

    @Deprecated("Not available for Deeper Dive unit", level = DeprecationLevel.HIDDEN)
    override fun refresh(pageRefresh: Boolean) {
        super.refresh(pageRefresh)
    }

    @Deprecated("Not available for Deeper Dive unit", level = DeprecationLevel.HIDDEN)
    override fun overrideOrganicContentClick() {
        super.overrideOrganicContentClick()
    }

    override fun onWebViewClick() {
        // Part of TBLOnWebViewClickListener; this unit subscribed itself in init, and both
        // callbacks defer entirely to the base class.
        super.onWebViewClick()
    }

    override fun onWebViewCloseButtonClicked() {
        super.onWebViewCloseButtonClicked()
    }

    companion object {
        /**
         * Log tag used by the messages in this class.
         */
        private var TAG = TBLClassicDeeperDiveUnit::class.simpleName
    }
}
