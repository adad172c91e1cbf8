/*
 * ErrorHandler subtype with no extra fields and no MSCodeRevamp attached.
 */
package oncc.packages.epaper.error

class NoPurchaseErrorHandler (
    code: ErrorCode,
    message: String
): ErrorHandler(code = code, message = message)
