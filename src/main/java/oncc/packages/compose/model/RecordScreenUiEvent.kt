/*
 * One-off events from the record screen: going back, or opening the result screen with a given
 * PurchaseState.
 */
package oncc.packages.compose.model

import oncc.packages.compose.model.epaper.PurchaseState

sealed class RecordScreenUiEvent {
    data object Return: RecordScreenUiEvent()
    data class ToResultScreen(val purchaseState: PurchaseState): RecordScreenUiEvent()
}
