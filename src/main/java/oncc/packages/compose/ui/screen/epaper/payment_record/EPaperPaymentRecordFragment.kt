/*
 * Hosts the e-paper payment record Compose screen inside a fragment and turns its view-model
 * events into navigation. Once the view exists, the view model gets the activity, and its dialog
 * and UI event streams are collected through EventHelper. The UI events are routed to
 * handleNavigateEvent. An analytics screen event is sent on each resume.
 */
package oncc.packages.compose.ui.screen.epaper.payment_record

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import oncc.packages.compose.model.RecordScreenUiEvent
import oncc.packages.compose.util.EventHelper
import oncc.packages.compose.viewModel.EPaperPaymentRecordScreenViewModel
import oncc.packages.drawerfragment_bkn.memberShip.MemberShipAmendmentActivity
import oncc.packages.google_analytics.GaHandler

class EPaperPaymentRecordFragment : Fragment() {
    private val viewModel: EPaperPaymentRecordScreenViewModel by viewModels()

    override fun onResume() {
        super.onResume()
        logScreen()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The ComposeView fills its parent and is returned from inside the with block, so no XML
        // layout is inflated.
        with(ComposeView(requireContext())) {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setContent {
                EPaperPaymentRecordScreen(viewModel)
            }
            return this
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs after onCreateView has built the Compose view, and before event collection
        // starts.
        viewModel.setActivity(requireActivity())
        with(EventHelper) {
            startCollectDialogEvent(viewModel.dialogEvent)
            startCollectEvent(viewModel.uiEvent, ::handleNavigateEvent)
        }
    }

    private fun handleNavigateEvent(event: RecordScreenUiEvent) {
        // A result event navigates only when the host is a MemberShipAmendmentActivity; under any
        // other activity the safe cast gives null and the event is dropped.
        when (event) {
            is RecordScreenUiEvent.ToResultScreen -> {
                (requireActivity() as? MemberShipAmendmentActivity)?.toPaymentResultFragment(event.purchaseState)
            }

            RecordScreenUiEvent.Return -> {
                // Return pops the top entry of the activity's fragment back stack.
                requireActivity().supportFragmentManager.popBackStack()
            }
        }
    }

    private fun logScreen() {
        GaHandler.gaLogEventOnly(
            activity,
            "Payment Record",
            "/member_setting/memberinfo/paymentrecord",
            "會員設定_會員資訊_付款紀錄",
            "主頁",
            "Finish loading",
            "付款紀錄",
            null
        )
    }
}
