/*
 * Gson-mapped response holding a message code, message text and status string, all nullable.
 */
package oncc.packages.jsondata.config

import com.google.gson.annotations.SerializedName

data class MSCodeRevamp(
    @SerializedName("msg_code")
    val msgCode: String?,
    @SerializedName("message")
    val message: String?,
    @SerializedName("status")
    val status: String?
)
