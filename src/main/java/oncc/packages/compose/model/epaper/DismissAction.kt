/*
 * Suspend dismiss callbacks: Normal takes no arguments and defaults to doing nothing, while
 * ContextRequire is given a Context.
 */
package oncc.packages.compose.model.epaper

import android.content.Context

sealed class DismissAction {
    data class Normal(val invoke: suspend () -> Unit = {}) : DismissAction()
    data class ContextRequire(val invoke: suspend (Context) -> Unit) : DismissAction()
}
