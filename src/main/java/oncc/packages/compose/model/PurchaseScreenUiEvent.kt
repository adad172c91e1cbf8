/*
 * Events for the purchase screen: buying an e-paper product with an optional Activity, or
 * navigating back or to a result carrying a purchase state.
 */
package oncc.packages.compose.model

import android.app.Activity

import oncc.packages.compose.model.epaper.PurchaseState
import oncc.packages.epaper.model.EPaperProductDetails

sealed class PurchaseScreenUiEvent {
    data class PurchaseItem(val item: EPaperProductDetails, val activity: Activity?) :
        PurchaseScreenUiEvent()

    sealed class Navigate : PurchaseScreenUiEvent() {
        data object Return : Navigate()
        data class Result(val purchaseState: PurchaseState) : Navigate()
    }
}
