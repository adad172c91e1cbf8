/*
 * Helpers for translated strings, for parsing and formatting dates in the Hong Kong time zone with
 * a Chinese locale, and for Gson serialisation. The file also has wrappers that swallow exceptions
 * and a helper that posts work to the main thread. Failing helpers return a fallback, either an
 * empty string or null, instead of throwing.
 */
package oncc.packages.util

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import oncc.packages.core.App
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

fun getTranslateString(resId: Int): String {
    var title = ""
    tryCatchFunction {
        // Any exception, such as an unknown resource id, leaves the empty string as the result.
        title = App.getInstance().translate(App.getInstance().getString(resId))
    }
    return title
}

fun String.formatDate (pattern: String): Date? {
    try {
        val f = SimpleDateFormat(pattern, Locale.CHINESE).apply {
            timeZone = TimeZone.getTimeZone("Asia/Hong_Kong")
        }
        // Gives null when the text does not match the pattern or the pattern itself is invalid.
        return f.parse(this)
    } catch (e: Exception) {
        return null
    }
}

fun Date.format(pattern: String): String {
    try {
        val f = SimpleDateFormat(pattern, Locale.CHINESE).apply {
            timeZone = TimeZone.getTimeZone("Asia/Hong_Kong")
        }
        return f.format(this)
    } catch (e: Exception) {
        return ""
    }
}

fun Long.toCalendar (): Calendar {
    // The time zone is set before the instant, so field reads such as HOUR_OF_DAY give Hong Kong
    // local time.
    return Calendar.getInstance().apply {
        timeZone = TimeZone.getTimeZone("Asia/Hong_Kong")
        timeInMillis = this@toCalendar
    }
}

fun Date.toCalendar (): Calendar {
    return Calendar.getInstance().apply {
        timeZone = TimeZone.getTimeZone("Asia/Hong_Kong")
        time = this@toCalendar
    }
}

fun Date.toCalendarStartOfTheDay (): Calendar {
    // The time fields are zeroed in Hong Kong time, which gives that day's local midnight.
    return toCalendar().apply {
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }
}

fun Any?.toRequestBodyJson (): String {
    var result = ""
    tryCatchFunction {
        result = Gson().toJson(this)
    }
    return result
}

fun tryCatchFunction (work: () -> Unit) {
    try {
        // Only Exception is caught, so Errors still propagate.
        work()
    } catch (e: Exception) {

    }
}

fun tryCatchFunctionWithExceptionWork (work: () -> Unit, exceptionWork: (Exception) -> Unit) {
    try {
        work()
    } catch (e: Exception) {
        exceptionWork(e)
    }
}

fun runOnUiThread (work: () -> Unit) {
    tryCatchFunction {
        // Work is always posted, even when called on the main thread, so it runs later. The try
        // covers only the posting and not exceptions thrown by the work itself.
        Handler(Looper.getMainLooper()).post {
            work()
        }
    }
}
