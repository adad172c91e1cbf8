package oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.content.fgs;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One row of the FGS odds list. Gson fills selStr, name and odds from JSON keys with the same
 * names, all as Strings. Numeric odds therefore come back as text and must be parsed by the
 * reader. Any key absent from the row leaves that field null.
 */
public class Odd {

    @SerializedName("selStr")
    @Expose
    private String selStr;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("odds")
    @Expose
    private String odds;

    public Odd() {
    }

    public Odd(String selStr, String name, String odds) {
        this.selStr = selStr;
        this.name = name;
        this.odds = odds;
    }

    public String getSelStr() {
        return selStr;
    }

    public void setSelStr(String selStr) {
        this.selStr = selStr;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOdds() {
        return odds;
    }

    public void setOdds(String odds) {
        this.odds = odds;
    }

}
