/*
 * Holds one nullable status string, and equality compares only that value.
 */
package oncc.packages.epaper.model

data class EPaperFreeResponse(val status: String?)
