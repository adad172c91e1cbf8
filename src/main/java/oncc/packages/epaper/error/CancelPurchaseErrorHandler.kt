/*
 * ErrorHandler subtype with no extra fields; its MSCodeRevamp is optional and defaults to null.
 */
package oncc.packages.epaper.error

import oncc.packages.jsondata.config.MSCodeRevamp

class CancelPurchaseErrorHandler (
    code: ErrorCode,
    message: String,
    msCodeRevamp: MSCodeRevamp? = null
): ErrorHandler(code = code, message = message, msCodeRevamp = msCodeRevamp)
