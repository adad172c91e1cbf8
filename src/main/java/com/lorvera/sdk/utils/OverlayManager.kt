/*
 * Counts open overlays and open MRAID overlays in two independent counters on one shared instance.
 * Listeners hear only the edges: the show event fires when a counter goes from 0 to 1 and the hide
 * event when it returns to 0. Calls in between just change the count. Every notification is handed
 * to doAsync and started with execute(), one task per listener.
 */
package com.lorvera.sdk.utils

internal class OverlayManager private constructor() {
    interface Listener {
        fun onOverlayShow()
        fun onOverlayHide()
        fun onMRAIDOverlayShow()
        fun onMRAIDOverlayHide()
    }

    private var overlayCounter = 0
    private var mraidOverlayCounter = 0
    private val listeners = mutableSetOf<Listener>()

    private object Holder {
        val instance = OverlayManager()
    }

    internal companion object {
        val instance: OverlayManager by lazy { Holder.instance }

        fun addListener(listener: Listener) { instance.listeners.add(listener) }
        fun removeListener(listener: Listener) { instance.listeners.remove(listener) }

        /**
         * Stays true until every showOverlay call has been matched by a hideOverlay call.
         */
        fun isOverlayShowing(): Boolean { return instance.overlayCounter > 0 }
        fun isMRAIDOverlayShowing(): Boolean { return instance.mraidOverlayCounter > 0 }

        /**
         * The view only supplies a class name for the log, so nested overlays from different views
         * share one count.
         */
        fun showOverlay(view: Any) {
            instance.overlayCounter += 1
            debugLog(instance, "Overlay ${view.javaClass.simpleName} shows. Counter: ${instance.overlayCounter}.")
            // Only the first of nested shows notifies; a second concurrent overlay just raises the
            // count to 2.
            if (instance.overlayCounter == 1) {
                // Iterating a copy keeps the loop valid if a listener is added or removed while
                // notifications are being queued.
                for (listener in instance.listeners.toSet()) {
                    doAsync { listener.onOverlayShow() }.execute()
                }
            }
        }

        fun hideOverlay(view: Any) {
            // An unmatched hide at 0 is ignored, so the counter stays non-negative and no extra
            // hide event fires.
            if (instance.overlayCounter > 0) {
                instance.overlayCounter -= 1
                debugLog(instance, "Overlay ${view.javaClass.simpleName} hides. Counter: ${instance.overlayCounter}.")
                if (instance.overlayCounter == 0) {
                    for (listener in instance.listeners.toSet()) {
                        doAsync { listener.onOverlayHide() }.execute()
                    }
                }
            }
        }

        /**
         * This follows the same rules as showOverlay but updates its own counter, so regular and
         * MRAID overlays never affect each other's events.
         */
        fun showMRAIDOverlay() {
            instance.mraidOverlayCounter += 1
            debugLog(instance, "MRAID Overlay shows. Counter: ${instance.mraidOverlayCounter}.")
            if (instance.mraidOverlayCounter == 1) {
                for (listener in instance.listeners.toSet()) {
                    doAsync { listener.onMRAIDOverlayShow() }.execute()
                }
            }
        }

        fun hideMRAIDOverlay() {
            if (instance.mraidOverlayCounter > 0) {
                instance.mraidOverlayCounter -= 1
                debugLog(instance, "MRAID Overlay hides. Counter: ${instance.mraidOverlayCounter}.")
                if (instance.mraidOverlayCounter == 0) {
                    for (listener in instance.listeners.toSet()) {
                        doAsync { listener.onMRAIDOverlayHide() }.execute()
                    }
                }
            }
        }
    }
}
