/*
 * Models plan entries as a closed set of variants sharing name, description, price and planId in
 * the base class, so a `when` over the subtypes can be exhaustive. Dim, DayOver and Normal also
 * carry a billing-library ProductDetails, while Free has none.
 */
package oncc.packages.epaper.model

import com.android.billingclient.api.ProductDetails

sealed class EPaperProductDetails(val name: String, val description: String, val price: String, val planId: String) {
    class Dim(name: String,
              description: String,
              price: String,
              val productDetails: ProductDetails,
              planId: String) :
        EPaperProductDetails(name, description, price, planId)
    /**
     * Adds a message and button text beyond the shared fields and ProductDetails.
     */
    class DayOver(name: String,
                  description: String,
                  price: String,
                  val productDetails: ProductDetails,
                  val message: String,
                  val buttonText: String,
                    planId: String) :
        EPaperProductDetails(name, description, price, planId)
    class Normal(name: String,
                 description: String,
                 price: String,
                 val productDetails: ProductDetails,
                 planId: String) :
        EPaperProductDetails(name, description, price, planId)

    /**
     * Only variant without ProductDetails, so it cannot be passed to billing calls needing one.
     */
    class Free(
        name: String,
        description: String,
        price: String,
        planId: String) :
        EPaperProductDetails(name, description, price, planId)
}
