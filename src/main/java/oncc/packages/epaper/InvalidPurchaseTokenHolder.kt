/*
 * Keeps a list of purchase tokens marked unusable, both in memory and saved as JSON under
 * PREF_KEY, so other code can test a token with containsToken.
 */
package oncc.packages.epaper

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import oncc.packages.storage.PrefManager_commit
import oncc.packages.util.tryCatchFunction

class InvalidPurchaseTokenHolder {
    companion object {
        val PREF_KEY = "INVALID_PURCHASE_TOKEN"
        var invalidPurchaseTokenList: ArrayList<String>? = null

        fun add(token: String) {
            tryCatchFunction {
                // Loading first keeps stored tokens from being overwritten by a fresh list. Tokens
                // are not checked for duplicates.
                create()
                invalidPurchaseTokenList?.add(token)
                PrefManager_commit.putString(PREF_KEY, Gson().toJson(invalidPurchaseTokenList))
            }
        }

        fun clear() {
            tryCatchFunction {
                invalidPurchaseTokenList?.clear()
                // Storing an empty string makes a later create start with no tokens.
                PrefManager_commit.putString(PREF_KEY, "")
            }
        }

        fun containsToken(token: String): Boolean {
            // Reads only the in-memory list, so stored tokens are seen only after create or add
            // has run.
            return invalidPurchaseTokenList?.contains(token) ?: false
        }

        // Loads the stored token list on first use
        fun create() {
            if (invalidPurchaseTokenList == null) {
                var pref = PrefManager_commit.getString(PREF_KEY, "")
                if (pref.isNullOrEmpty()) {
                    invalidPurchaseTokenList = ArrayList()
                } else {
                    invalidPurchaseTokenList = Gson().fromJson(pref, object : TypeToken<ArrayList<String?>?>() {}.type)
                }
            }
        }
    }
}
