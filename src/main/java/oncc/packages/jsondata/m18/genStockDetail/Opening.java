/*
 * Wraps the single opening price of the stock detail, kept as the text string Gson finds under
 * openPrice.
 */
package oncc.packages.jsondata.m18.genStockDetail;

import com.google.gson.annotations.SerializedName;

public class Opening {
    @SerializedName("openPrice")
    private String openPrice;

    public String getOpenPrice() {
        return openPrice;
    }

    public void setOpenPrice(String openPrice) {
        this.openPrice = openPrice;
    }

}
