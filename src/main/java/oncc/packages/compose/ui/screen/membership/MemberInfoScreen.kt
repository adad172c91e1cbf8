/*
 * Shows the signed-in member's profile from the view model's uiState and sends each user action
 * back as an InfoScreenUiEvent. Nothing is shown apart from the background and progress indicator
 * until userData is present. The birth-year button only asks for the year menu to open; the menu
 * appears when uiState.dropDownMenuState becomes Open, and it calls the state's own onSelect and
 * onDismissRequest callbacks. Gender taps, save and navigation are all sent through
 * viewModel.emitEvent.
 */
package oncc.packages.compose.ui.screen.membership

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import oncc.packages.R
import oncc.packages.compose.model.InfoScreenUiEvent
import oncc.packages.compose.model.membership.DropDownMenuState
import oncc.packages.compose.model.membership.MembershipPlan
import oncc.packages.compose.model.membership.UserGender
import oncc.packages.compose.ui.component.BaseBackgroundContainer
import oncc.packages.compose.ui.component.OnccAutoTranslateText
import oncc.packages.compose.ui.component.OnccStyleButton
import oncc.packages.compose.util.ComposeScreenUtil.Companion.clickableWithoutRipper
import oncc.packages.compose.viewModel.MemberInfoScreenViewModel

/**
 * Member info: email, birth year (picked from the year menu), gender, plan and expiry, with save,
 * renew/upgrade and payment record actions sent to the view model as InfoScreenUiEvent.
 */
@Composable
fun MemberInfoScreen(modifier: Modifier = Modifier, viewModel: MemberInfoScreenViewModel) {
    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED, and
    // recomposes the screen on each new uiState.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // The progress bar follows isProcessing, for example while a save is running.
    BaseBackgroundContainer(modifier = modifier, showProgressBar = uiState.isProcessing) {
        // Until userData is loaded, the lambda returns early, so none of the fields or the year
        // menu are composed.
        val userData = uiState.userData ?: return@BaseBackgroundContainer
        Column(
            modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            ScreenText(text = "電郵")
            ScreenText(text = userData.userEmail)
            ScreenText(text = "出生年份")
            OnccStyleButton(
                text = userData.userBirthYear.ifEmpty { stringResource(R.string.member_setting_dob_hint) },
                onClick = { viewModel.emitEvent(InfoScreenUiEvent.OpenDropDownMenu) }
            )
            ScreenText(text = "性別")
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                // Each gender option is paired with its label; the option equal to userData.gender
                // gets the theme color for both its border and its text, and the other gets light
                // gray.
                listOf(UserGender.MALE to "男", UserGender.FEMALE to "女").forEach { (gender, label) ->
                    val color = if (userData.gender == gender) colorResource(R.color.hkTheme) else Color.LightGray
                    // weight(1f) splits the row width equally between the two options.
                    Box(
                        modifier = Modifier.weight(1f)
                            .border(1.dp, color, RoundedCornerShape(12.dp))
                            .clickableWithoutRipper { viewModel.emitEvent(InfoScreenUiEvent.GenderChange(gender)) }
                            .padding(12.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        OnccAutoTranslateText(text = label, color = color)
                    }
                }
            }
            // Any plan other than VIP is shown as the free plan.
            ScreenText(text = if (userData.membershipPlan == MembershipPlan.VIP) "會員計劃：付費會員" else "會員計劃：免費會員")
            // The expiry line is left out when expireDate is null.
            userData.expireDate?.let { ScreenText(text = "到期日：$it") }
            OnccStyleButton(
                text = stringResource(R.string.member_setting_btn_save),
                onClick = { viewModel.emitEvent(InfoScreenUiEvent.SaveUserData) }
            )
            OnccStyleButton(text = "續訂／升級", onClick = { viewModel.emitEvent(InfoScreenUiEvent.Navigate.RenewUpgrade) })
            OnccStyleButton(text = "付款紀錄", onClick = { viewModel.emitEvent(InfoScreenUiEvent.Navigate.PaymentRecord) })
        }
        // This comes after the Column inside the container, so when it is open it is composed
        // after the form.
        YearDropDownMenu(state = uiState.dropDownMenuState, value = userData.userBirthYear)
    }
}

@Composable
fun ScreenText(text: String, modifier: Modifier = Modifier) {
    // Shared style for the screen's labels: black, 16sp, shown through OnccAutoTranslateText.
    OnccAutoTranslateText(
        text = text,
        modifier = modifier,
        color = Color.Black,
        fontSize = 16.sp
    )
}

/**
 * The open year menu over a dimmed screen; a press outside the list closes it. The list first
 * scrolls to the chosen year, then shows.
 */
@Composable
private fun YearDropDownMenu(state: DropDownMenuState, value: String) {
    // Nothing is composed unless the menu state is Open; after this check, state is smart-cast, so
    // list and the callbacks can be used.
    if (state !is DropDownMenuState.Open) return
    val listState = rememberLazyListState()
    // Keyed on state, so each new Open state starts with the menu hidden.
    val showMenu = remember(state) { mutableStateOf(false) }
    // Keyed on state, so a new Open state cancels the previous run and starts again. Both lambdas
    // receive the effect's coroutine scope, the scroll one first and then the show one.
    LaunchedEffect(state) {
        ScrollToValueLambda(state.list, value, listState).invoke(this)
        ShowMenuLambda(showMenu).invoke(this)
    }
    Box(modifier = Modifier.fillMaxSize()) {
        // This full-screen dim layer sits under the list; its press handler is keyed on state, so
        // it always holds the current dismiss logic.
        Box(
            modifier = Modifier.fillMaxSize()
                .background(Color.Black.copy(alpha = 0.3f))
                .pointerInput(state) { detectTapGestures(onPress = DismissOnPressLambda(state)) }
        )
        LazyColumn(
            state = listState,
            modifier = Modifier.align(Alignment.Center).fillMaxWidth(0.6f).fillMaxHeight(0.5f)
                .background(if (showMenu.value) Color.White else Color.Transparent)
        ) {
            // One row per year in state.list; a row's selection passes its value as a string to
            // state.onSelect, and the row also gets onDismissRequest.
            items(
                count = state.list.size,
                contentType = ItemContentTypeLambda(NullItemKeyLambda, state.list),
                itemContent = { index -> ItemContentLambda(state.list, { state.onSelect(it.toString()) }, state.onDismissRequest)(this, index) }
            )
        }
    }
}
