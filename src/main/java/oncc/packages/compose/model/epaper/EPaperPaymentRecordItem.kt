/*
 * One payment record: CharSequence and String pairs to display, plus its payment method.
 */
package oncc.packages.compose.model.epaper

data class EPaperPaymentRecordItem(
    val displayPairList: List<Pair<CharSequence, String>>,
    val paymentMethod: EPaperPaymentMethod
)
