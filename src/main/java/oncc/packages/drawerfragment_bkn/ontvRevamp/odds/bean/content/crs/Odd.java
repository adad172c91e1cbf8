/*
 * One row of the CRS odds list. Gson fills combStr, odds and irrationalFlag from JSON keys with
 * the same names, all as Strings. A numeric odds value such as 3.5 therefore arrives as the text
 * "3.5" and must be parsed before any arithmetic. A row that lacks a key leaves that field null.
 */
package oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.content.crs;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Odd {

    @SerializedName("combStr")
    @Expose
    private String combStr;
    @SerializedName("odds")
    @Expose
    private String odds;
    @SerializedName("irrationalFlag")
    @Expose
    private String irrationalFlag;

    public Odd() {
    }

    /**
     * Arguments follow the field order.
     */
    public Odd(String combStr, String odds, String irrationalFlag) {
        this.combStr = combStr;
        this.odds = odds;
        this.irrationalFlag = irrationalFlag;
    }

    public String getCombStr() {
        return combStr;
    }

    public void setCombStr(String combStr) {
        this.combStr = combStr;
    }

    public String getOdds() {
        return odds;
    }

    public void setOdds(String odds) {
        this.odds = odds;
    }

    public String getIrrationalFlag() {
        return irrationalFlag;
    }

    public void setIrrationalFlag(String irrationalFlag) {
        this.irrationalFlag = irrationalFlag;
    }

}
