/*
 * Shows the e-paper purchase flow by reading the view model's UI state in a lifecycle-aware way
 * and picking a layout for the current screen stage. User actions are not handled here. They go
 * back to the view model through emitEvent: returning sends a navigate-return event, and choosing
 * a product sends a purchase event carrying the item and the hosting Activity. While the state
 * reports processing, back presses are swallowed and the background container gets the processing
 * flag.
 */
package oncc.packages.compose.ui.screen.epaper.purchase

import android.app.Activity
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import oncc.packages.R
import oncc.packages.compose.model.CommonScreenStage
import oncc.packages.compose.model.PurchaseScreenUiEvent
import oncc.packages.compose.ui.component.EPaperBackgroundContainer
import oncc.packages.compose.ui.component.EPaperPurchaseScreenTitle
import oncc.packages.compose.ui.component.OnccStyleButton
import oncc.packages.compose.util.ComposeScreenUtil
import oncc.packages.compose.viewModel.EPaperPurchaseScreenViewModel
import oncc.packages.epaper.model.EPaperProductDetails

@Composable
fun EPaperPurchaseMainScreen(viewModel: EPaperPurchaseScreenViewModel) {
    val uiState = viewModel.uiState.collectAsStateWithLifecycle().value
    // The safe cast gives null when the context is not an Activity, and that null is passed on
    // unchanged inside the purchase event.
    val context = LocalContext.current as? Activity

    // The empty handler consumes back presses only while processing, so the user cannot leave
    // during a purchase. When not processing, back works as usual.
    BackHandler(enabled = uiState.isProcessing) {}

    EPaperBackgroundContainer(
        modifier = Modifier.fillMaxSize(1f),
        uiState.isProcessing
    ) {
        // This is remembered per view model, so recompositions reuse the same lambda instance. The
        // explicit Unit fixes the lambda type as () -> Unit whatever emitEvent returns.
        val onReturn = remember(viewModel) {
            {
                viewModel.emitEvent(PurchaseScreenUiEvent.Navigate.Return)
                Unit
            }
        }

        // The when is a statement, so any stage not listed here draws nothing inside the
        // container.
        when (uiState.screenStage) {
            CommonScreenStage.INITIALIZING -> {
                EPaperPurchaseScreenTitle(text = stringResource(R.string.epaper_purchase_title))
            }

            CommonScreenStage.INIT_ERROR -> {
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    EPaperPurchaseScreenTitle(text = stringResource(R.string.epaper_purchase_title))
                    OnccStyleButton(
                        modifier = Modifier
                            .fillMaxWidth(0.95f)
                            .padding(vertical = ComposeScreenUtil.asAdaptiveDp(24.dp)),
                        text = stringResource(R.string.epaper_purchase_btn_select_return),
                        onClick = onReturn,
                    )
                }
            }

            CommonScreenStage.FINISH_LOADING -> {
                val itemList = uiState.itemList

                // This is keyed on both the view model and the context, so a new Activity gets a
                // fresh lambda instead of keeping a stale reference.
                val onItemSelected = remember(viewModel, context) {
                    { item: EPaperProductDetails ->
                        viewModel.emitEvent(
                            PurchaseScreenUiEvent.PurchaseItem(
                                item = item,
                                activity = context
                            )
                        )
                        Unit
                    }
                }

                EPaperPurchaseSelectScreen(
                    list = itemList,
                    onItemSelect = onItemSelected,
                    onFooterClick = onReturn
                )
            }
        }
    }
}
