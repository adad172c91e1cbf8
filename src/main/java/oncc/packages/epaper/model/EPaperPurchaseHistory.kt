package oncc.packages.epaper.model

/**
 * Every field is a non-null string, so all five must be supplied.
 */
data class EPaperPurchaseHistory(val duration: String, val price: String, val date: String, val status: String, val paymentMethod: String)
