/*
 * Error with a caller-supplied message only; its MSCodeRevamp always stays null.
 */
package oncc.packages.epaper.error

class RefreshTokenNonServerErrorHandler (
    code: ErrorCode,
    message: String
):ErrorHandler(code = code, message = message)
