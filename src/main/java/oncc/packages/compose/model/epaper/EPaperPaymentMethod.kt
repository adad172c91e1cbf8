/*
 * Sorts payment-method strings into a few payment kinds and gives each kind a drawable icon;
 * imageResourceId returns null for OTHERS and UNKNOWN, so callers must handle a missing icon.
 */
package oncc.packages.compose.model.epaper

import oncc.packages.R

enum class EPaperPaymentMethod {
    VISA_MASTER, GOOGLE_PLAY, APP_STORE, ALIPAY_HK, ALIPAY_CN, OTHERS, UNKNOWN;

    fun imageResourceId(): Int? {
        return when (this) {
            VISA_MASTER -> R.drawable.icon_payment_visa_master
            GOOGLE_PLAY -> R.drawable.icon_payment_google_play
            APP_STORE -> R.drawable.icon_payment_appstore
            ALIPAY_HK -> R.drawable.icon_payment_alipayhk
            ALIPAY_CN -> R.drawable.icon_payment_alipaycn
            else -> null
        }
    }

    companion object {
        fun fromString(s: String): EPaperPaymentMethod {
            // Trimming and lowercasing let " Android " match GOOGLE_PLAY; the free, manual and
            // coupon entries all become OTHERS, and any unlisted or empty string becomes UNKNOWN.
            return when (s.trim().lowercase()) {
                "ios_free" -> OTHERS
                "manual" -> OTHERS
                "coupon" -> OTHERS
                "gp_cc" -> VISA_MASTER
                "ios" -> APP_STORE
                "android_free" -> OTHERS
                "android" -> GOOGLE_PLAY
                "alipaycn_pc" -> ALIPAY_CN
                "alipaycn_wap" -> ALIPAY_CN
                "alipayhk_pc" -> ALIPAY_HK
                "alipayhk_wap" -> ALIPAY_HK
                else -> UNKNOWN
            }
        }
    }
}
