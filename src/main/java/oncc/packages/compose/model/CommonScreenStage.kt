/*
 * Three fixed screen stages (initializing, init error and finish loading) implementing
 * ScreenStage.
 */
package oncc.packages.compose.model

sealed class CommonScreenStage : ScreenStage {
    data object INITIALIZING : CommonScreenStage()
    data object INIT_ERROR : CommonScreenStage()
    data object FINISH_LOADING : CommonScreenStage()
}
