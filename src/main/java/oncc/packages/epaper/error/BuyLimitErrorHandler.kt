/*
 * Error carrying a close-button label, translated from epaper_button_close unless the caller
 * supplies one.
 */
package oncc.packages.epaper.error

import oncc.packages.R
import oncc.packages.util.getTranslateString

class BuyLimitErrorHandler(
    code: ErrorCode,
    message: String,
    val buttonText: String = getTranslateString(R.string.epaper_button_close)
): ErrorHandler(code = code, message = message)
