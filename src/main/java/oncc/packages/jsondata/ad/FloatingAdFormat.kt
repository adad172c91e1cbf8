/*
 * Gson-mapped description of a floating ad: label flag, optional size and image string.
 */
package oncc.packages.jsondata.ad

import com.google.gson.annotations.SerializedName

data class FloatingAdFormat(
    @SerializedName("ad_label")
    val adLabel: String?,
    @SerializedName("ad_size")
    val adSize: FloatingAdSize?,
    @SerializedName("ad_image")
    val image: String?
) {
    fun isShowAdLabel(): Boolean {
        // Case-insensitive, so "Y" or "y" gives true; null, "Yes" or any other value gives false.
        return adLabel?.equals("Y", true) ?: false
    }
}
