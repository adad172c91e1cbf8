/*
 * Hosts the Deeper Dive unit view inside Jetpack Compose through AndroidView and keeps it usable
 * while its text input is active. Two view-tree listeners feed Compose state. A layout listener
 * records whether the soft keyboard is open, and a focus listener records whether focus lies
 * inside this unit. While focus is inside, the unit is pinned in the enclosing pinnable container.
 * When the keyboard opens and the unit's last recorded bottom edge lies below the visible window
 * frame, a scroll request is issued. Every global positioning pass refreshes that bottom edge and
 * passes a visibility flag to the web view manager.
 */
package com.taboola.android

import android.content.Context
import android.view.ViewGroup
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.layout.LocalPinnableContainer
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.FragmentManager
import com.taboola.android.global_components.advertisingid.TBLAdvertisingIdInfo
import com.taboola.android.global_components.configuration.TBLConfigManager
import com.taboola.android.global_components.eventsmanager.TBLEventsManager
import com.taboola.android.global_components.monitor.TBLMonitorHelper
import com.taboola.android.global_components.network.TBLNetworkManager
import com.taboola.android.global_components.session.TBLSessionHolder
import com.taboola.android.listeners.TBLClassicDeeperDiveListener
import com.taboola.android.plugins.TBLExternalPluginLoader
import com.taboola.android.tblweb.TBLWebViewPreloader
import com.taboola.android.utils.TBLLogger

/**
 * Compose-specific implementation of the DeeperDive unit.
 *
 * This class encapsulates all Compose UI logic including:
 * - BringIntoView requester for scrolling the view into view
 * - Keyboard detection via ViewTreeObserver
 * - Focus detection for input field focus handling
 * - Container pinning
 * - Tracking of the unit's bottom edge in the window
 */
internal class TBLClassicComposeDeeperDiveUnit(
    context: Context,
    tblClassicFetchManager: TBLClassicFetchManager,
    tblClassicListener: TBLClassicDeeperDiveListener,
    tblNetworkManager: TBLNetworkManager,
    tblConfigManager: TBLConfigManager,
    tblPublisherInfo: TBLPublisherInfo,
    tblAdvertisingIdInfo: TBLAdvertisingIdInfo,
    tblMonitorHelper: TBLMonitorHelper,
    sessionHolder: TBLSessionHolder,
    tblWebViewPreloader: TBLWebViewPreloader,
    tblExternalPluginLoader: TBLExternalPluginLoader,
    fragmentManager: FragmentManager,
    tblEventsManager: TBLEventsManager
) : TBLClassicDeeperDiveUnit(
    context,
    tblClassicFetchManager,
    tblClassicListener,
    tblNetworkManager,
    tblConfigManager,
    tblPublisherInfo,
    tblAdvertisingIdInfo,
    tblMonitorHelper,
    sessionHolder,
    tblWebViewPreloader,
    tblExternalPluginLoader,
    fragmentManager,
    tblEventsManager,
    isCompose = true
) {

    /**
     * Compose version of DeeperDive view.
     */
    @OptIn(ExperimentalFoundationApi::class)
    @Composable
    fun GetDeeperDiveComposeView(modifier: Modifier = Modifier) {
        // Attached to the AndroidView modifier below; the keyboard effect calls bringIntoView on
        // it to ask scrolling parents to reveal the unit.
        val dialogRequester = remember { BringIntoViewRequester() }
        val view = LocalView.current
        // True while the layout listener sees the keyboard open; each change restarts the
        // LaunchedEffect keyed on it.
        var hasImeFocus by remember { mutableStateOf(false) }
        // True while this unit or one of its descendants holds focus; keys the pinning effect.
        var hasInputFocus by remember { mutableStateOf(false) }
        // Null when the composable is not inside a container that supports pinning, in which case
        // no pin is taken.
        val pinnableContainer = LocalPinnableContainer.current

        /** Keep the unit pinned in its container while it holds focus */
        DisposableEffect(pinnableContainer, hasInputFocus) {
            // Keyed on the focus flag, so each change disposes the previous run, releasing its
            // handle, and takes a new pin only when focus is inside the unit; pinning keeps
            // containers such as lazy lists from disposing the item while it is scrolled out of
            // view.
            val pinnedHandle = if (hasInputFocus) pinnableContainer?.pin() else null
            onDispose {
                pinnedHandle?.release()
            }
        }

        // Despite the name, holds the unit's bottom edge in window pixels (top y plus height),
        // written by onGloballyPositioned and compared with the visible frame's bottom.
        var lastKnownHeight by remember { mutableStateOf(0f) }

        /** Register for keyboard and focus change listeners */
        DisposableEffect(view) {
            // Captured once so the same observer is used to remove both listeners on dispose.
            val viewTreeObserver = view.viewTreeObserver
            val keyboardListener = android.view.ViewTreeObserver.OnGlobalLayoutListener {
                // Runs on every global layout pass; the state is written only when the result
                // differs, so the LaunchedEffect restarts once per open or close rather than on
                // each pass.
                val keyboardOpen = com.taboola.android.utils.TBLComposeImeUtils.isKeyboardOpen(view)
                if (hasImeFocus != keyboardOpen) {
                    hasImeFocus = keyboardOpen
                }
            }
            // Ignores the old and new focused views and instead asks whether focus currently lies
            // anywhere inside this unit.
            val focusChangeListener = android.view.ViewTreeObserver.OnGlobalFocusChangeListener { _, _ ->
                val focusInHierarchy = hasFocusInHierarchy()
                if (hasInputFocus != focusInHierarchy) {
                    hasInputFocus = focusInHierarchy
                }
            }
            // Both listeners stay registered until the view key changes or the composable leaves
            // composition.
            viewTreeObserver.addOnGlobalLayoutListener(keyboardListener)
            viewTreeObserver.addOnGlobalFocusChangeListener(focusChangeListener)
            onDispose {
                viewTreeObserver.removeOnGlobalLayoutListener(keyboardListener)
                viewTreeObserver.removeOnGlobalFocusChangeListener(focusChangeListener)
            }
        }

        /** Bring the unit into view when the keyboard is visible */
        LaunchedEffect(hasImeFocus) {
            // A change to closed cancels any earlier run and does nothing further.
            if (!hasImeFocus) {
                return@LaunchedEffect
            }
            // The bottom of the window's visible display frame is where the visible area ends once
            // the keyboard covers the rest, in the same window coordinates as the recorded bottom
            // edge.
            val visibleFrame = android.graphics.Rect()
            view.getWindowVisibleDisplayFrame(visibleFrame)
            // Only scroll when the unit's bottom edge is hidden behind the keyboard
            if (lastKnownHeight > visibleFrame.bottom) {
                // For example, a unit at window y 1500 with height 400 has bottom 1900; with the
                // visible frame ending at 1200 the request runs, while a bottom of 1100 would skip
                // it.
                dialogRequester.bringIntoView()
            }
        }

        // The factory detaches the unit from any previous parent first, because an Android view
        // can have only one parent and adding an attached view again throws; the unit instance
        // itself is what AndroidView hosts.
        AndroidView(
            factory = {
                removeFromParentIfNeeded()
                this@TBLClassicComposeDeeperDiveUnit
            },
            modifier = modifier
                .fillMaxWidth()
                .onGloballyPositioned { coordinates ->
                    lastKnownHeight = coordinates.positionInWindow().y + coordinates.size.height

                    // The flag passed on is true when the unit's bounds in root coordinates and in
                    // window coordinates intersect.
                    val appComponent: Rect = coordinates.boundsInRoot()
                    val unitComponent: Rect = coordinates.boundsInWindow()
                    val isFullyVisible = unitComponent.overlaps(appComponent)
                    // Notify the web view about external rects for the Compose unit
                    val webComponent = webUnit
                    // Either the web unit or its manager can be null; the notification is then
                    // skipped and only logged.
                    val webViewManager = webComponent?.webViewManager
                    if (webComponent != null && webViewManager != null) {
                        webViewManager.notifyExternalRectsForComposableUnit(isFullyVisible)
                    } else {
                        TBLLogger.d(TAG, "notifyExternalRectsForComposableUnit skipped: webUnit or webViewManager is null")
                    }
                }
                .bringIntoViewRequester(dialogRequester)
        )

    }

    /**
     * Does nothing when the view has no parent or its parent is not a ViewGroup.
     */
    private fun removeFromParentIfNeeded() {
        (parent as? ViewGroup)?.removeView(this)
    }

    /**
     * Checks if any descendant view in the hierarchy has input focus.
     */
    private fun hasFocusInHierarchy(): Boolean =
        hasFocus() || findFocus() != null

    /**
     * TAG is the simple class name used by the skip log above.
     */
    companion object {
        /** Tag for logging */
        private var TAG = TBLClassicComposeDeeperDiveUnit::class.simpleName
    }
}
