/*
 * Unchecked exception holding an optional ErrorCode and message, both defaulting to null.
 */
package oncc.packages.compose.model.customExcepion

import oncc.packages.epaper.error.ErrorCode

class ResponseDataNotCompletedException(val code: ErrorCode? = null, val msg: String? = null) : RuntimeException()
