package oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.content.hdc;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of the "Odds" array: the side ("H", "D" or "A" in Handicap), its handicap condition
 * and its odds, all as strings.
 */
public class Odd {
    @SerializedName("Condition")
    @Expose
    private String condition;
    @SerializedName("Handicap")
    @Expose
    private String handicap;
    @SerializedName("Odds")
    @Expose
    private String odds;

    public String getCondition() {
        return condition;
    }

    public String getHandicap() {
        return handicap;
    }

    public String getOdds() {
        return odds;
    }
}
