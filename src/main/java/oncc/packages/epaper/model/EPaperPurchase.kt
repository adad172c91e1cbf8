/*
 * Wraps one nullable purchase status string.
 */
package oncc.packages.epaper.model

data class EPaperPurchase(val status: String?)
