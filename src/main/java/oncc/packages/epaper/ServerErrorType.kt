/*
 * Classifies server error responses by parsing the body as JSON into MSCodeRevamp and comparing
 * its msgCode with the known codes, ignoring case. Every check returns false when the body cannot
 * be parsed or has no code. getErrorBodyString supplies the text these checks read from a thrown
 * error.
 */
package oncc.packages.epaper

import com.google.gson.Gson
import okhttp3.Response
import oncc.packages.jsondata.config.MSCodeRevamp
import oncc.packages.util.tryCatchFunction
import retrofit2.HttpException

class ServerErrorType {
    companion object {
        const val USER_ALREADY_LOGOUT = "M0313"
        const val INVALID_TOKEN = "M0305"
        const val TOKEN_EXPIRED = "M0306"
        const val PURCHASE_ALREADY_CONSUMED = "M0604"
        const val PURCHASE_CANCEL = "M0605"

        fun isTokenExpire(
            messageStr: String?
        ): Boolean {
            val msgCodeRevamp = getMsCodeRevamp(messageStr) ?: return false
            // Matching ignores case, so "m0306" counts as TOKEN_EXPIRED.
            return msgCodeRevamp.msgCode?.equals(TOKEN_EXPIRED, true) ?: false
        }

        fun isInvalidToken(
            messageStr: String?
        ): Boolean {
            val msgCodeRevamp = getMsCodeRevamp(messageStr) ?: return false
            return msgCodeRevamp.msgCode?.equals(INVALID_TOKEN, true) ?: false
        }

        @JvmStatic
        fun isTokenError(
            response: Response
        ): Boolean {
            var result = false
            tryCatchFunction {
                // Reading the body string consumes the OkHttp body, so it cannot be read again
                // from this response.
                val errBody = response.body?.string()
                // Calls the String overload below. result starts false and changes only when that
                // overload returns.
                result = isTokenError(errBody)
            }
            return result
        }

        fun isTokenError(
            messageStr: String?
        ): Boolean {
            val msgCodeRevamp = getMsCodeRevamp(messageStr) ?: return false
            val msgCode = msgCodeRevamp.msgCode ?: return false
            // True for either an invalid or an expired token, such as "M0305" or "M0306". Logout
            // and purchase codes give false.
            return msgCode.equals(INVALID_TOKEN, true) || msgCode.equals(TOKEN_EXPIRED, true)
        }

        fun isUserAlreadyLogoutError(messageStr: String?): Boolean {
            val msgCodeRevamp = getMsCodeRevamp(messageStr) ?: return false
            return msgCodeRevamp.msgCode?.equals(USER_ALREADY_LOGOUT, true) ?: false
        }

        fun isPurchaseAlreadyConsumed(messageStr: String?): Boolean {
            val msgCodeRevamp = getMsCodeRevamp(messageStr) ?: return false
            return msgCodeRevamp.msgCode?.equals(PURCHASE_ALREADY_CONSUMED, true) ?: false
        }

        fun isPurchaseCancel(messageStr: String?): Boolean {
            val msgCodeRevamp = getMsCodeRevamp(messageStr) ?: return false
            return msgCodeRevamp.msgCode?.equals(PURCHASE_CANCEL, true) ?: false
        }

        // Returns null when the body cannot be parsed or carries no message code
        fun getMsCodeRevamp(
            messageStr: String?
        ): MSCodeRevamp? {
            var result: MSCodeRevamp? = null
            tryCatchFunction {
                result = Gson().fromJson(messageStr, MSCodeRevamp::class.java)
                if (result != null && result?.msgCode.isNullOrEmpty()) {
                    result = null
                }
            }
            return result
        }

        @JvmStatic
        fun getErrorBodyString(throwable: Throwable?): String {
            // Falls back to the throwable's message, or an empty string when there is no throwable
            // or no message.
            var errorBodyString = throwable?.message ?: ""
            tryCatchFunction {
                if (throwable is HttpException) {
                    // For HttpException the error body replaces the message. A missing response or
                    // body makes !! throw before the assignment, so errorBodyString keeps its
                    // earlier value.
                    errorBodyString = throwable.response()!!.errorBody()!!.string()
                }
            }

            return errorBodyString
        }
    }
}
