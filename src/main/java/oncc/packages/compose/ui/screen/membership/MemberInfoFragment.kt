/*
 * Hosts the Compose member-info screen inside a fragment and connects its view model to the host
 * activity. onCreateView returns a full-size ComposeView that renders MemberInfoScreen.
 * onViewCreated then hands the activity to the view model and starts collecting its dialog and UI
 * event flows, turning navigation events into calls on MemberShipAmendmentActivity. Each resume
 * logs a screen view to analytics.
 */
package oncc.packages.compose.ui.screen.membership

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import oncc.packages.compose.model.InfoScreenUiEvent
import oncc.packages.compose.util.EventHelper.Companion.startCollectDialogEvent
import oncc.packages.compose.util.EventHelper.Companion.startCollectEvent
import oncc.packages.compose.viewModel.MemberInfoScreenViewModel
import oncc.packages.drawerfragment_bkn.memberShip.MemberShipAmendmentActivity
import oncc.packages.google_analytics.GaHandler

class MemberInfoFragment : Fragment() {
    
    /**
     * Fragment-scoped view model shared by the composable content and by the event collectors
     * started in onViewCreated.
     */
    private val viewModel: MemberInfoScreenViewModel by viewModels()
    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ComposeView(requireContext())
            .apply {
                setLayoutParams(
                    ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                )
                setContent {
                    MemberInfoScreen(
                        viewModel = viewModel
                    )
                }
            }
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.setActivity(requireActivity())
        startCollectDialogEvent(viewModel.dialogEvent)
        
        startCollectEvent(viewModel.uiEvent, ::handleNavigateEvent)
    }
    
    private fun handleNavigateEvent(event: InfoScreenUiEvent) {
        // If the host is not a MemberShipAmendmentActivity, the as? cast yields null and the
        // navigation is skipped without error; any other event type is ignored.
        when (event) {
            is InfoScreenUiEvent.Navigate.PaymentRecord -> {
                (activity as? MemberShipAmendmentActivity)?.toPaymentRecordFragment()
            }
            
            is InfoScreenUiEvent.Navigate.RenewUpgrade -> {
                (activity as? MemberShipAmendmentActivity)?.toEPaperPurchaseFragment(true)
            }

            else -> {}
        }
    }
    
    override fun onResume() {
        super.onResume()
        // Logged on every resume, not once per creation, so coming back to this screen records
        // another view.
        logScreen()
    }
    
    private fun logScreen() {
        GaHandler.gaLogWithScreenName(
            activity,
            "Member Info",
            "/member_setting/memberinfo/main",
            "會員設定_會員資訊_主頁",
            "主頁",
            "Finish loading",
            null,
            null
        )
    }
}
