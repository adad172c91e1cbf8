/*
 * Holds a reference price with upper and lower bounds as floats, filled by Gson from the matching
 * keys.
 */
package oncc.packages.jsondata.m18.genStockDetail;

import com.google.gson.annotations.SerializedName;

public class ReferencePrice {
    @SerializedName("referencePrice")
    private float referencePrice;
    /**
     * These keys start with a capital letter, unlike referencePrice, and Gson matches keys
     * case-sensitively, so a key "upperPrice" would leave this field at 0.0.
     */
    @SerializedName("UpperPrice")
    private float upperPrice;
    @SerializedName("LowerPrice")
    private float lowerPrice;

    public float getReferencePrice() {
        return referencePrice;
    }

    public void setReferencePrice(float referencePrice) {
        this.referencePrice = referencePrice;
    }

    public float getUpperPrice() {
        return upperPrice;
    }

    public void setUpperPrice(float upperPrice) {
        this.upperPrice = upperPrice;
    }

    public float getLowerPrice() {
        return lowerPrice;
    }

    public void setLowerPrice(float lowerPrice) {
        this.lowerPrice = lowerPrice;
    }
}
