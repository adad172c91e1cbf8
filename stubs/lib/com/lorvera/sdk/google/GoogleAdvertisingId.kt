// Stand-in for the Lorvera ad SDK (not served): advertising id fetch. There is no Play services
// advertising id here, so the callback runs at once, on the main thread.
package com.lorvera.sdk.google

import android.content.Context
import android.os.Handler
import android.os.Looper

object GoogleAdvertisingId {
    fun get(context: Context, callback: () -> Unit) {
        Handler(Looper.getMainLooper()).post { callback() }
    }
}
