/*
 * Immutable info-screen state holding user data and drop-down menu fields; the setters return
 * copies, so callers must keep the returned value.
 */
package oncc.packages.compose.model

import oncc.packages.compose.model.membership.DropDownMenuState
import oncc.packages.compose.model.membership.MemberInfoScreenUserData

data class InfoScreenUiState constructor(
    override val screenStage: CommonScreenStage = CommonScreenStage.INITIALIZING,
    override val isProcessing: Boolean = false,
    val userData: MemberInfoScreenUserData? = null,
    val dropDownMenuState: DropDownMenuState = DropDownMenuState.Close,
    val dropDownMenuItemList: List<String> = emptyList()
) : BaseUiState(isProcessing = isProcessing, screenStage = screenStage) {
    override fun setIsProcessing(processing: Boolean) = copy(isProcessing = processing)
    /**
     * Only CommonScreenStage values are accepted; any other ScreenStage makes the cast throw
     * ClassCastException.
     */
    override fun setScreenStage(stage: ScreenStage) = copy(
        screenStage = stage as CommonScreenStage
    )
}
