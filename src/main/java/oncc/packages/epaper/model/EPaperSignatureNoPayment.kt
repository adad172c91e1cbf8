/*
 * Holds an ErrorCode that defaults to ERROR_SIGNATURE_NO_PAYMENT_ERROR and can be reassigned.
 */
package oncc.packages.epaper.model

import oncc.packages.epaper.error.ErrorCode

class EPaperSignatureNoPayment (
    var errorCode: ErrorCode = ErrorCode.ERROR_SIGNATURE_NO_PAYMENT_ERROR)
