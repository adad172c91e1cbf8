/*
 * A sealed result with two cases: nothing found, or a purchase paired with a message and button
 * text.
 */
package oncc.packages.epaper.model

import com.android.billingclient.api.Purchase

sealed class NonConsumeResult {
    class None : NonConsumeResult()
    class hasNonConsume(
        val purchase: Purchase,
        val message : String,
        val buttonText : String) :
        NonConsumeResult()
}
