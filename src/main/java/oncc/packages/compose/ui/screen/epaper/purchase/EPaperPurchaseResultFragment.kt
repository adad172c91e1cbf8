/*
 * Hosts the purchase result screen inside a ComposeView and turns the view model's navigation
 * events into Activity changes. The view model is built on first access, through a factory given
 * the PurchaseState passed to the constructor. onViewCreated gives the view model the Activity,
 * then starts collecting dialog events and UI events, and sends the UI events to
 * handleNavigateEvent.
 */
package oncc.packages.compose.ui.screen.epaper.purchase

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import oncc.packages.compose.model.ResultScreenUiEvent
import oncc.packages.compose.model.epaper.PurchaseState
import oncc.packages.compose.util.EventHelper.Companion.startCollectDialogEvent
import oncc.packages.compose.util.EventHelper.Companion.startCollectEvent
import oncc.packages.compose.viewModel.EPaperPaymentResultScreenViewModel
import oncc.packages.compose.viewModel.EPaperPaymentResultScreenViewModelFactory
import oncc.packages.drawerfragment_bkn.memberShip.MemberShipAmendmentActivity
import oncc.packages.util.NavigationUtil

class EPaperPurchaseResultFragment(
    private val purchaseState: PurchaseState
) : Fragment() {
    /**
     * The provider is scoped to this fragment, so the factory runs only when this fragment's store
     * has no instance yet. After that, the stored view model is returned.
     */
    private val viewModel by lazy {
        val viewModelProviderFactory = EPaperPaymentResultScreenViewModelFactory(purchaseState)
        val viewModelProvider = ViewModelProvider(this, viewModelProviderFactory)
        viewModelProvider[EPaperPaymentResultScreenViewModel::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ComposeView(requireContext()).apply {
            // MATCH_PARENT in both directions makes the Compose content fill the container it is
            // attached to.
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
            )
            setContent {
                EPaperPurchaseResultScreen(viewModel = viewModel)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs before either collector starts, so the Activity is already set when event
        // collection begins.
        viewModel.setActivity(activity = requireActivity())
        startCollectDialogEvent(viewModel.dialogEvent)
        startCollectEvent(viewModel.uiEvent, ::handleNavigateEvent)
    }

    private fun handleNavigateEvent(event: ResultScreenUiEvent) {
        // ErrorReturn replaces the current Activity with the membership screen. SuccessReturn
        // hands off to NavigationUtil. Any other result event is ignored here.
        when (event) {
            is ResultScreenUiEvent.Navigate.ErrorReturn -> {
                val activity = requireActivity()
                val intent = Intent(activity, MemberShipAmendmentActivity::class.java)
                // Opens the membership screen on its subscription selection page
                intent.putExtra("INTENT_KEY_FIRST_PAGE", 3)
                activity.startActivity(intent)
                // Finishing the Activity takes the result screen off the back stack, so pressing
                // back on the membership screen does not return to it.
                activity.finish()
            }

            is ResultScreenUiEvent.Navigate.SuccessReturn -> {
                NavigationUtil.navigateToEPaper(activity = requireActivity())
            }

            else -> {}
        }
    }
}
