/*
 * Root object for one stock detail response: Gson fills each of its seven sections from the
 * like-named JSON key, and callers walk down through the getters into the section classes, such as
 * Real, which in turn holds ReferencePrice and OrderImbalance.
 */
package oncc.packages.jsondata.m18;

import com.google.gson.annotations.SerializedName;

import oncc.packages.jsondata.m18.genStockDetail.BulkTrade;
import oncc.packages.jsondata.m18.genStockDetail.Calculation;
import oncc.packages.jsondata.m18.genStockDetail.Daily;
import oncc.packages.jsondata.m18.genStockDetail.Opening;
import oncc.packages.jsondata.m18.genStockDetail.Real;
import oncc.packages.jsondata.m18.genStockDetail.ShortPut;
import oncc.packages.jsondata.m18.genStockDetail.Type;

public class GenStockDetail {
    @SerializedName("real")
    private Real real;
    @SerializedName("daily")
    private Daily daily;
    @SerializedName("opening")
    private Opening opening;
    @SerializedName("type")
    private Type type;
    @SerializedName("bulkTrade")
    private BulkTrade bulkTrade;
    @SerializedName("shortPut")
    private ShortPut shortPut;
    @SerializedName("calculation")
    private Calculation calculation;

    /**
     * Returns null when the response had no real key, so chained calls such as getReal().getLtp()
     * need a null check first.
     */
    public Real getReal() {
        return real;
    }

    public void setReal(Real real) {
        this.real = real;
    }

    public Daily getDaily() {
        return daily;
    }

    public void setDaily(Daily daily) {
        this.daily = daily;
    }

    public Opening getOpening() {
        return opening;
    }

    public void setOpening(Opening opening) {
        this.opening = opening;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public BulkTrade getBulkTrade() {
        return bulkTrade;
    }

    public void setBulkTrade(BulkTrade bulkTrade) {
        this.bulkTrade = bulkTrade;
    }

    public ShortPut getShortPut() {
        return shortPut;
    }

    public void setShortPut(ShortPut shortPut) {
        this.shortPut = shortPut;
    }

    public Calculation getCalculation() {
        return calculation;
    }

    public void setCalculation(Calculation calculation) {
        this.calculation = calculation;
    }
}
