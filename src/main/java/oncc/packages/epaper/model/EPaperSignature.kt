/*
 * Holds the fields of a signature, all nullable and defaulting to empty, plus a key derived from
 * pid.
 */
package oncc.packages.epaper.model

data class EPaperSignature (
    val exp: String? = "",
    val uid: String? = "",
    val pid: String? = "",
    val nonce: String? = "",
    val signature: String? = ""
) {
    /**
     * Rebuilt from pid on each read: pid "A1" gives "pid_A1", and a null pid gives "pid_null".
     */
    val signatureKey: String
        get() = "pid_$pid"
}
