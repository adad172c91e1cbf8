/*
 * Models one e-paper order plan and turns its nullable server fields into display text and dates.
 * The display values read from the nested pay plan, the pay order and the first product info.
 * Labels go through App's translate. Date strings are parsed with formatDate using the pattern
 * yyyy-MM-dd HH:mm:ss. Both end-date getters give a value only when accessStatus equals ACTIVE,
 * ignoring case.
 */
package oncc.packages.epaper.model

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import oncc.packages.core.App
import oncc.packages.util.formatDate

data class EPaperOrderPlan(
        val id: String? = "",
        val price: String? = "",
        val quantity: String? = "",
        val total: String? = "",
        val accessStatus: String? = "",
        val refunded: Boolean? = false,
        val payPlan: EPaperOrderPlanPayPlan? = null,
        val payOrder: EPaperOrderPlanPayOrder? = null,
        val payOrderPlanProductInfos: Array<EPaperOrderPlanProductInfos>? = null
) {
    val name: String
        get() = payPlan?.name ?: ""

    /**
     * The translated day suffix is always appended, so a missing durationDay leaves only the
     * suffix; "30" becomes "30" followed by the translated 日.
     */
    val displayDuration: String
        get() = (payPlan?.durationDay ?: "") + App.getInstance().translate("日")

    /**
     * A null price yields just "HK$".
     */
    val displayPrice: String
        get() = "HK$${price.orEmpty()}"

    // Removes all whitespace and puts the AM/PM marker on its own line; empty when the date can't be formatted
    val displayTransactionDate: String
        get() = try {
            // The "a" field renders as 上午 or 下午 under Locale.CHINESE, and the replace calls below
            // split the text on those markers.
            val df = SimpleDateFormat("yyyy年MM月dd日 a hh:mm", Locale.CHINESE).apply {
                timeZone = TimeZone.getTimeZone("Asia/Hong_Kong")
            }
            val date = payOrder?.transactionDate?.let {
                it.formatDate("yyyy-MM-dd HH:mm:ss")
            }
            df.format(date).filter { !it.isWhitespace() }
                    .replace("上午", "\n上午")
                    .replace("下午", "\n下午")
        } catch (e: Exception) {
            ""
        }

    /**
     * Refunded wins over accessStatus. Any other status, including null, gives the translation of
     * an empty string.
     */
    fun getDisplayStatus(serverDate: Date?): String {
        return when {
            refunded == true -> App.getInstance().translate("已退款")
            accessStatus.orEmpty().equals("ACTIVE", true) -> App.getInstance().translate("已完成")
            accessStatus.orEmpty().equals("INACTIVE", true) -> App.getInstance().translate("已失效")
            else -> App.getInstance().translate("")
        }
    }

    val paymentMethod: String
        get() = payOrder?.paymentMethod ?: ""

    /**
     * Only the first product info's end date is used; any status other than ACTIVE yields "".
     */
    val activeEffectiveEndDateString: String
        get() = if (accessStatus.isNullOrEmpty() || !accessStatus.equals("ACTIVE", true)) "" else payOrderPlanProductInfos?.getOrNull(0)?.effectiveEndDate ?: ""
    val activeEffectiveEndDate: Date?
        get() = if (activeEffectiveEndDateString.isNullOrEmpty()) {
            null
        } else {
            activeEffectiveEndDateString.formatDate("yyyy-MM-dd HH:mm:ss")
        }

    /**
     * Returns the end date only if it is strictly after serverDate; a null serverDate or an
     * unparsed end date gives null.
     */
    fun getActiveEffectiveEndDateOverServerTime(serverDate: Date?): Date? {
        if (!accessStatus.isNullOrEmpty() && accessStatus.equals("ACTIVE", true)) {
            val effectiveEndDate = payOrderPlanProductInfos?.getOrNull(0)?.effectiveEndDate?.let { it.formatDate("yyyy-MM-dd HH:mm:ss") }
            if (effectiveEndDate != null && serverDate != null && effectiveEndDate.after(serverDate)) {
                return effectiveEndDate
            }
        }
        return null
    }
}
