/*
 * A suspend block that ignores the coroutine scope it receives and sets the showMenu state to
 * true.
 */
package oncc.packages.compose.ui.screen.membership

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class ShowMenuLambda(
    private val showMenu: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        showMenu.value = true
    }
}
