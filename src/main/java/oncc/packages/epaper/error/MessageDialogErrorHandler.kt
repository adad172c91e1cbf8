/*
 * Error whose button label must always be supplied by the caller.
 */
package oncc.packages.epaper.error

class MessageDialogErrorHandler(
    code: ErrorCode,
    message: String,
    val buttonText: String
    ): ErrorHandler(code = code, message = message)
