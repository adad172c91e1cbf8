/*
 * Creates the e-paper payment result view model with the given PurchaseState, which its
 * constructor requires.
 */
package oncc.packages.compose.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import oncc.packages.compose.model.epaper.PurchaseState

class EPaperPaymentResultScreenViewModelFactory(
    private val param: PurchaseState
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(EPaperPaymentResultScreenViewModel::class.java)) {
            return EPaperPaymentResultScreenViewModel(param) as T
        }
        // Any requested class that is not the e-paper payment result view model is rejected.
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
