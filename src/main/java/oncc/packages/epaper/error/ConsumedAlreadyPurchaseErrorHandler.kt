/*
 * Adds no members to ErrorHandler; callers may pass an MSCodeRevamp or leave it null.
 */
package oncc.packages.epaper.error

import oncc.packages.jsondata.config.MSCodeRevamp

class ConsumedAlreadyPurchaseErrorHandler (
    code: ErrorCode,
    message: String,
    msCodeRevamp: MSCodeRevamp? = null
): ErrorHandler(code = code, message = message, msCodeRevamp = msCodeRevamp)
