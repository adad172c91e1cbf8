/*
 * Wraps a success flag with an optional ErrorCode and an optional server-side code, and offers one
 * predicate for each ErrorCode value that callers test for.
 */
package oncc.packages.epaper.model

import oncc.packages.epaper.error.ErrorCode

class EPaperResult {
    var isSucess: Boolean = false
    var errorCode: ErrorCode? = null
    var msCode: String? = null

    /**
     * errorCode and msCode stay null with this constructor, so every is...Error check returns
     * false.
     */
    constructor(success: Boolean) {
        this.isSucess = success
    }

    constructor(success: Boolean, code: ErrorCode) {
        this.isSucess = success
        this.errorCode = code
    }

    /**
     * msCodeByServer may be null even when an ErrorCode is given.
     */
    constructor(success: Boolean, code: ErrorCode, msCodeByServer: String?) {
        this.isSucess = success
        this.errorCode = code
        this.msCode = msCodeByServer
    }

    /**
     * Each check below returns false whenever errorCode is null; otherwise it compares errorCode
     * with one ErrorCode constant.
     */
    fun isAlreadyLogoutError(): Boolean {
        return this.errorCode != null && this.errorCode!! == ErrorCode.ERROR_MEMBER_ALREADY_LOGOUT
    }

    fun isSignatureTokenError(): Boolean {
        return this.errorCode != null && this.errorCode!! == ErrorCode.ERROR_SIGNATURE_TOKEN
    }

    fun isServerMemberTokenError(): Boolean {
        return this.errorCode != null && this.errorCode!! == ErrorCode.ERROR_MEMBER_TOKEN_SERVER_ERROR
    }

    fun isNonServerMemberTokenError(): Boolean {
        return this.errorCode != null && this.errorCode!! == ErrorCode.ERROR_MEMBER_TOKEN_GENERAL_ERROR
    }

    fun isSignatureNoPaymentError(): Boolean {
        return this.errorCode != null && this.errorCode!! == ErrorCode.ERROR_SIGNATURE_NO_PAYMENT_ERROR
    }
}
