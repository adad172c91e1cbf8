/*
 * Declares an empty class with no state or members, so its instances carry meaning only through
 * their type.
 */
package oncc.packages.epaper.model

class EPaperSignatureRefresh
