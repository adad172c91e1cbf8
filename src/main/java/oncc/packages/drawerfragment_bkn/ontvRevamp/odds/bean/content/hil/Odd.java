/*
 * Maps one element of the "Odds" array inside HIL to three strings, "Condition", "HiloType" and
 * "Odds", which Gson copies as they appear in the payload without any numeric conversion.
 */
package oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.content.hil;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Odd {

    @SerializedName("Condition")
    @Expose
    private String condition;
    @SerializedName("HiloType")
    @Expose
    private String hiloType;
    /**
     * The price stays text; a caller needing a number must parse it and handle a null from an
     * absent key.
     */
    @SerializedName("Odds")
    @Expose
    private String odds;

    public Odd() {
    }

    public Odd(String condition, String hiloType, String odds) {
        super();
        this.condition = condition;
        this.hiloType = hiloType;
        this.odds = odds;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public String getHiloType() {
        return hiloType;
    }

    public void setHiloType(String hiloType) {
        this.hiloType = hiloType;
    }

    public String getOdds() {
        return odds;
    }

    public void setOdds(String odds) {
        this.odds = odds;
    }

}
