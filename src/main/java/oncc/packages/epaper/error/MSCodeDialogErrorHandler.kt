/*
 * Dialog error carrying a title and button label; MSCodeRevamp is required here, so its inherited
 * value is never null.
 */
package oncc.packages.epaper.error

import oncc.packages.R
import oncc.packages.jsondata.config.MSCodeRevamp
import oncc.packages.util.getTranslateString

class MSCodeDialogErrorHandler(
    code: ErrorCode,
    message: String,
    val title: String,
    msCodeRevamp: MSCodeRevamp,
    val buttonText: String = getTranslateString(R.string.btn_confirm)
): ErrorHandler(code = code, message = message, msCodeRevamp = msCodeRevamp)
