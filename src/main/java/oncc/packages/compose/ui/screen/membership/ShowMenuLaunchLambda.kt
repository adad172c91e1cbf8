/*
 * Starts a new coroutine that sets showMenu to true and returns without waiting for it, so the
 * flag may be set only after invoke has returned.
 */
package oncc.packages.compose.ui.screen.membership

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ShowMenuLaunchLambda(
    private val scope: CoroutineScope,
    private val showMenu: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {
    // Launches on the captured scope, not on the receiver.
    override suspend fun invoke(receiver: CoroutineScope) {
        scope.launch(block = ShowMenuLambda(showMenu))
    }
}
