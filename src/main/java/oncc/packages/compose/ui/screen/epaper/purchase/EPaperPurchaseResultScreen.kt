/*
 * Shows the result of an e-paper purchase by reading the view model's UI state and choosing a
 * title, a message and a set of buttons for the current purchase state. All three branches hand
 * their choice to the shared MainContent layout. Each button only emits an event back to the view
 * model, so retry and navigation are handled there and this screen holds no state of its own.
 */
package oncc.packages.compose.ui.screen.epaper.purchase

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import oncc.packages.R
import oncc.packages.compose.model.ResultScreenUiEvent
import oncc.packages.compose.model.epaper.PurchaseState
import oncc.packages.compose.ui.component.EPaperBackgroundContainer
import oncc.packages.compose.ui.component.EPaperPurchaseScreenTitle
import oncc.packages.compose.ui.component.OnccAutoTranslateText
import oncc.packages.compose.ui.component.OnccStyleButton
import oncc.packages.compose.util.ComposeScreenUtil
import oncc.packages.compose.viewModel.EPaperPaymentResultScreenViewModel

@Composable
fun EPaperPurchaseResultScreen(
    viewModel: EPaperPaymentResultScreenViewModel,
) {
    // Collection follows the lifecycle and stops when the screen is no longer started, and each
    // new state recomposes the screen.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    // The processing flag goes to the container, while which branch is drawn below depends only on
    // purchaseState.
    EPaperBackgroundContainer(
        Modifier.fillMaxSize(),
        uiState.isProcessing
    ) {
        // Binding purchaseState in the when subject smart-casts it in each branch, so getMessage
        // is called on the matched subtype.
        when (val purchaseState = uiState.purchaseState) {
            is PurchaseState.Error.CommonServerError -> {
                // A common server error gets two buttons, with retry listed first; the list order
                // is the order the buttons appear on screen.
                MainContent(
                    title = stringResource(R.string.epaper_purchase_title_error),
                    message = purchaseState.getMessage(
                        stringResource(R.string.epaper_purchase_message_error)
                    ),
                    buttons = listOf(
                        stringResource(R.string.epaper_purchase_btn_error_retry) to {
                            viewModel.emitEvent(ResultScreenUiEvent.Retry)
                        },
                        stringResource(R.string.epaper_purchase_btn_error_return) to {
                            viewModel.emitEvent(ResultScreenUiEvent.Navigate.ErrorReturn)
                        },
                    ),
                )
            }

            is PurchaseState.Error.RetryNotAllowedError -> {
                // Uses the same title and default message resource as the common error, but leaves
                // out the retry button so the user can only go back.
                MainContent(
                    title = stringResource(R.string.epaper_purchase_title_error),
                    message = purchaseState.getMessage(
                        stringResource(R.string.epaper_purchase_message_error)
                    ),
                    buttons = listOf(
                        stringResource(R.string.epaper_purchase_btn_error_return) to {
                            viewModel.emitEvent(ResultScreenUiEvent.Navigate.ErrorReturn)
                        },
                    ),
                )
            }

            is PurchaseState.Success -> {
                // Success passes its own default message resource to getMessage and offers a
                // single return button that emits a different event from the error return.
                MainContent(
                    title = stringResource(R.string.epaper_purchase_title_success),
                    message = purchaseState.getMessage(
                        stringResource(R.string.epaper_purchase_message_success)
                    ),
                    buttons = listOf(
                        stringResource(R.string.epaper_purchase_btn_success_return) to {
                            viewModel.emitEvent(ResultScreenUiEvent.Navigate.SuccessReturn)
                        },
                    )
                )
            }
        }
    }
}

/**
 * Each pair in buttons is a label and its click handler, drawn as one button in list order; an
 * empty list draws no buttons. The modifier is applied only to the outer Box.
 */
@Composable
private fun MainContent(
    modifier: Modifier = Modifier,
    title: String,
    message: String,
    buttons: List<Pair<String, () -> Unit>>,
) {
    // The inner Column has no width modifier, so it is as wide as its widest child; the full-width
    // Spacer below stretches it to the Box's width, so the 95%-wide children end up centered.
    Box(modifier = modifier.fillMaxSize()) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            EPaperPurchaseScreenTitle(text = title)

            // 訊息框
            Box(
                modifier = Modifier
                    .fillMaxWidth(0.95f)
                    .aspectRatio(2.2f)
                    .clip(RoundedCornerShape(12.dp))
                    .border(1.dp, Color(0xFFCCCCCC), RoundedCornerShape(12.dp))
                    .background(Color.White)
            ) {
                // The message box's height comes from its width: on a 360dp-wide screen it is
                // 342dp wide and about 155dp tall. A long message is cut off with an ellipsis and
                // does not make the box taller.
                OnccAutoTranslateText(
                    modifier = Modifier
                        .align(Alignment.Center)
                        .padding(24.dp),
                    text = message,
                    color = Color.Black,
                    textAlign = TextAlign.Center,
                    fontSize = ComposeScreenUtil.asAdaptiveFontSize(18.dp),
                    overflow = TextOverflow.Ellipsis
                )
            }

            // Also sets the gap between the message box and the first button.
            Spacer(Modifier.fillMaxWidth().height(25.dp))

            // 按鈕
            Column(
                modifier = Modifier
                    .verticalScroll(rememberScrollState()),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Only this button column scrolls, so the title and message box stay in place
                // while the buttons move; each button gets 12dp of space below it.
                buttons.forEach { (text, onClick) ->
                    OnccStyleButton(
                        text = text,
                        onClick = onClick,
                        modifier = Modifier
                            .fillMaxWidth(0.95f)
                            .padding(bottom = 12.dp)
                    )
                }
            }
        }

    }
}
