/*
 * Hosts a Compose purchase screen in a fragment and shares one view model with the composable.
 * Once the view exists, it gives the activity to the view model and starts collecting the model's
 * dialog and UI event flows. Navigation events either restart the membership amendment activity or
 * ask the host activity to show a payment result. A screen-view analytics hit is logged on resume,
 * at most once per start.
 */
package oncc.packages.compose.ui.screen.epaper.purchase

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import oncc.packages.compose.model.PurchaseScreenUiEvent
import oncc.packages.compose.util.EventHelper
import oncc.packages.compose.viewModel.EPaperPurchaseScreenViewModel
import oncc.packages.drawerfragment_bkn.memberShip.MemberShipAmendmentActivity
import oncc.packages.google_analytics.GaHandler

class EPaperPurchaseFragment: Fragment() {
    private val viewModel: EPaperPurchaseScreenViewModel by viewModels()
    /**
     * True from the first onResume until onStop, so a pause and resume without a stop does not log
     * the screen again.
     */
    private var isResume = false

    override fun onResume() {
        super.onResume()
        if (!isResume) {
            logScreen()
        }
        isResume = true
    }

    override fun onStop() {
        super.onStop()
        isResume = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = ComposeView(requireContext()).apply {
        // The ComposeView fills its container in both directions.
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        setContent {
            EPaperPurchaseMainScreen(viewModel)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.setActivity(requireActivity())

        with(EventHelper) {
            startCollectDialogEvent(viewModel.dialogEvent)
            startCollectEvent(viewModel.uiEvent, ::handleNavigateEvent)
        }
    }

    private fun handleNavigateEvent(it: PurchaseScreenUiEvent) {
        if (it is PurchaseScreenUiEvent.Navigate.Return) {
            requireActivity().apply {
                startActivity(Intent(this, MemberShipAmendmentActivity::class.java))
                // Finishing replaces the current activity with a new amendment activity instead of
                // leaving it on the back stack.
                finish()
            }
        } else if (it is PurchaseScreenUiEvent.Navigate.Result){
            requireActivity().apply {
                // A Result event is ignored when the host activity is any other type.
                if (this is MemberShipAmendmentActivity) {
                    this.toPaymentResultFragment(it.purchaseState)
                }
            }
        }
    }

    private fun logScreen() {
        GaHandler.gaLogWithScreenName(
            activity,
            "Premium Member Program",
            "/member_setting/premiummemberprogram/main",
            "會員設定_電子報尊貴會員計劃_主頁",
            "主頁",
            "Finish loading",
            null,
            null
        )
    }
}
