/*
 * Holds a plan's nullable fields, defaulting to empty strings or false, and derives its store
 * product id.
 */
package oncc.packages.epaper.model

data class EPaperPlan(val id: String? = "",
                          val name: String? = "",
                          val planType: String? = "",
                          val description: String? = "",
                          val status: String? = "",
                          val priority: String? = "",
                          val noSale: Boolean? = false,
                          val price: String? = "",
                          val durationDay: String? = "",
                          val isDaysOver: Boolean? = false,
                          val isBuyLimitOver: Boolean? = false,
                          val visible: Boolean? = false) {
    /**
     * Prefixes id according to a case-insensitive compare of two fixed strings; as written they
     * differ, so id "12" gives "news_android__12", and a null id renders as "null".
     */
    val idInGooglePlay: String
        get() = if ("googlePlay_obb".equals("payment_app", ignoreCase = true)) "news_android_uat__$id" else "news_android__$id"
}
