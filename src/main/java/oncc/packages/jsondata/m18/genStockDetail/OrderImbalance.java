/*
 * Pairs an order imbalance direction with its quantity, both as strings read from the same-named
 * JSON keys and handed back unchanged.
 */
package oncc.packages.jsondata.m18.genStockDetail;

import com.google.gson.annotations.SerializedName;

public class OrderImbalance {
    @SerializedName("orderImbalanceDirection")
    private String orderImbalanceDirection;
    /**
     * The quantity stays text, so parse it before comparing sizes; an empty value would make
     * Long.parseLong throw.
     */
    @SerializedName("orderImbalanceQuantity")
    private String orderImbalanceQuantity;

    public String getOrderImbalanceDirection() {
        return orderImbalanceDirection;
    }

    public void setOrderImbalanceDirection(String orderImbalanceDirection) {
        this.orderImbalanceDirection = orderImbalanceDirection;
    }

    public String getOrderImbalanceQuantity() {
        return orderImbalanceQuantity;
    }

    public void setOrderImbalanceQuantity(String orderImbalanceQuantity) {
        this.orderImbalanceQuantity = orderImbalanceQuantity;
    }
}
