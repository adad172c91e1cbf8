// Stand-in for the Lorvera ad SDK (not served): location tracking for ad targeting. No ad is ever
// served here, so no location is tracked.
package com.lorvera.sdk.module.location

import android.content.Context

class LocationManager private constructor() {
    fun startLocationTracking(context: Context, intervalSeconds: Int) {
    }

    companion object {
        private val instance = LocationManager()

        @JvmStatic
        fun getInstance(): LocationManager = instance
    }
}
