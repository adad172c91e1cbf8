/*
 * Holds one value read from the Qty_price key; the annotation maps that exact key onto qty_price.
 */
package oncc.packages.jsondata.m18.genStockDetail;

import com.google.gson.annotations.SerializedName;

public class Transaction {
    @SerializedName("Qty_price")
    private String qty_price;

    public String getQty_price() {
        return qty_price;
    }

    public void setQty_price(String qty_price) {
        this.qty_price = qty_price;
    }
}
