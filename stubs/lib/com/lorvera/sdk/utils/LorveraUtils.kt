// Stand-in for the Lorvera ad SDK (not served): the logging, threading and size helpers its settings
// manager and utils in the tree use.
package com.lorvera.sdk.utils

import android.content.Context
import android.util.Log
import android.util.TypedValue

class Size(var width: Int, var height: Int)

internal fun debugLog(source: Any, message: String) {
    Log.d("Lorvera", "${source.javaClass.simpleName}: $message")
}

internal fun warningLog(source: Any, message: String) {
    Log.w("Lorvera", "${source.javaClass.simpleName}: $message")
}

internal fun errorLog(source: Any, message: String, error: Throwable) {
    Log.e("Lorvera", "${source.javaClass.simpleName}: $message", error)
}

// Work that runs on its own thread once execute() is called.
internal class AsyncWork(private val work: () -> Unit) {
    fun execute() {
        Thread { work() }.start()
    }
}

internal fun doAsync(work: () -> Unit): AsyncWork = AsyncWork(work)

internal fun getScreenSize(context: Context): Size {
    val metrics = context.resources.displayMetrics
    return Size(metrics.widthPixels, metrics.heightPixels)
}

internal fun getPixelByDip(context: Context, dip: Int): Int =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip.toFloat(), context.resources.displayMetrics).toInt()
