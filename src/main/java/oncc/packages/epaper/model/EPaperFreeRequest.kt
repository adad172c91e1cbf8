/*
 * Carries a plan id plus a language that defaults to "tc" when not passed.
 */
package oncc.packages.epaper.model

class EPaperFreeRequest(val planId: String, val lang: String = "tc")
