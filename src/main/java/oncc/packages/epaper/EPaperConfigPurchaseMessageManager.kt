/*
 * Builds the user-facing text for a purchase result code from the config's purchase message list
 * and falls back to an app string resource. One static function scans every valid entry. A GENERAL
 * entry replaces the fallback, and an entry whose code matches the given code ignoring case
 * becomes the message. Either may get the code appended in parentheses. The chosen text is passed
 * through App translate before it is returned.
 */
package oncc.packages.epaper

import oncc.packages.R
import oncc.packages.core.App
import oncc.packages.instance.BasicConfigIns
import oncc.packages.util.tryCatchFunction

class EPaperConfigPurchaseMessageManager {
    companion object {
        val CODE_GENERAL = "GENERAL"
        val CODE_SUCCESS = "SUCCESS"
        val CODE_BUY_LIMIT_OVER = "BUY_LIMIT_OVER"

        /**
         * A null or empty code matches no entry and adds no suffix, so the result is the GENERAL
         * message or the resource fallback.
         */
        fun getPurchaseMessage(code: String? = ""): String {
            val attachCodeMsg: String = if (!code.isNullOrEmpty()) {
                "\n($code)"
            } else {
                ""
            }
            // Fallback message, replaced by the configured GENERAL message if present
            var defaultMsg: String = App.getInstance().getString(R.string.epaper_payment_error_default_msg) + attachCodeMsg
            var msg = ""

            tryCatchFunction {
                BasicConfigIns.getConfig()
                    ?.epaperConfig
                    ?.purchaseMessageList
                    ?.forEach {
                        // Entries with a null attachCode are ignored entirely, even when their
                        // code and message are set.
                        if (it != null &&
                            !it.code.isNullOrEmpty() &&
                            !it.message.isNullOrEmpty() &&
                            it.attachCode != null
                        ) {
                            // For example, with code "X1" and attachCode true, the entry's message
                            // gets "\n(X1)" appended.
                            val attachCode = if (it.attachCode == true && !code.isNullOrEmpty()) {
                                "\n($code)"
                            } else {
                                ""
                            }
                            // Both checks run on each entry, so a GENERAL entry can also be the
                            // match, and the last matching entry wins.
                            if (CODE_GENERAL.equals(it.code, true)) {
                                defaultMsg = it.message + attachCode
                            }
                            if (!code.isNullOrEmpty() &&
                                code.equals(it.code, true)
                            ) {
                                msg = it.message + attachCode
                            }
                        }
                    }
            }

            val resultMsg = if (msg.isNotEmpty()) msg else defaultMsg

            // The hard-coded text appears only for exactly "SUCCESS" when the result equals the
            // fallback; "success" is matched case-insensitively above but not here.
            val finalMsg = if ((code ?: "") == CODE_SUCCESS && resultMsg == defaultMsg) {
                "付費已完成，感謝支持"
            } else {
                resultMsg
            }

            return App.getInstance().translate(finalMsg)
        }
    }

}
