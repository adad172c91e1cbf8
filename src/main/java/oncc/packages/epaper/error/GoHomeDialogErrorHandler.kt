/*
 * Error holding a button label, taken by default from the translated btn_confirm string.
 */
package oncc.packages.epaper.error

import oncc.packages.R
import oncc.packages.util.getTranslateString

class GoHomeDialogErrorHandler(
    code: ErrorCode,
    message: String,
    val buttonText: String = getTranslateString(R.string.btn_confirm)
): ErrorHandler(code = code, message = message)
