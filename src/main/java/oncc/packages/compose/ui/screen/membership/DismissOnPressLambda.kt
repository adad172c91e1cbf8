/*
 * A press-gesture handler that ignores the press scope and offset and asks the open menu state to
 * dismiss the menu on every press.
 */
package oncc.packages.compose.ui.screen.membership

import androidx.compose.foundation.gestures.PressGestureScope
import androidx.compose.ui.geometry.Offset
import oncc.packages.compose.model.membership.DropDownMenuState

internal class DismissOnPressLambda(private val menuState: DropDownMenuState.Open) :
    suspend (PressGestureScope, Offset) -> Unit {
    override suspend fun invoke(scope: PressGestureScope, offset: Offset) {
        menuState.onDismissRequest()
    }
}
