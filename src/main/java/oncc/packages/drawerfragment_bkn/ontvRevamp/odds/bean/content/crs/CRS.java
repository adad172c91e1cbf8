/*
 * Holds one odds block that Gson reads from JSON. The "Odds" array becomes a list of this
 * package's Odd rows, each with combStr, odds and irrationalFlag. The other five keys map to
 * String fields. Gson builds the object through the empty constructor and sets fields by their
 * @SerializedName keys. The six-argument constructor and the setters allow building or editing one
 * by hand.
 */
package oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.content.crs;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CRS {

    /**
     * Stays null when the "Odds" key is missing, so getOdds may return null rather than an empty
     * list.
     */
    @SerializedName("Odds")
    @Expose
    private List<Odd> odds = null;
    @SerializedName("OddsUpdateTime")
    @Expose
    private String oddsUpdateTime;
    @SerializedName("poolStatus")
    @Expose
    private String poolStatus;
    @SerializedName("Inplay")
    @Expose
    private String inplay;
    @SerializedName("DisplayFinalStopSell")
    @Expose
    private String displayFinalStopSell;
    @SerializedName("show")
    @Expose
    private String show;

    public CRS() {
    }

    /**
     * The list is the last parameter even though it is the first field. The reference is kept, not
     * copied, so later changes to the caller's list show through getOdds.
     */
    public CRS(String oddsUpdateTime, String poolStatus, String inplay, String displayFinalStopSell, String show, List<Odd> odds) {
        this.oddsUpdateTime = oddsUpdateTime;
        this.poolStatus = poolStatus;
        this.inplay = inplay;
        this.displayFinalStopSell = displayFinalStopSell;
        this.show = show;
        this.odds = odds;
    }

    public String getOddsUpdateTime() {
        return oddsUpdateTime;
    }

    public void setOddsUpdateTime(String oddsUpdateTime) {
        this.oddsUpdateTime = oddsUpdateTime;
    }

    public String getPoolStatus() {
        return poolStatus;
    }

    public void setPoolStatus(String poolStatus) {
        this.poolStatus = poolStatus;
    }

    public String getInplay() {
        return inplay;
    }

    public void setInplay(String inplay) {
        this.inplay = inplay;
    }

    public String getDisplayFinalStopSell() {
        return displayFinalStopSell;
    }

    public void setDisplayFinalStopSell(String displayFinalStopSell) {
        this.displayFinalStopSell = displayFinalStopSell;
    }

    public String getShow() {
        return show;
    }

    public void setShow(String show) {
        this.show = show;
    }

    /**
     * Hands back the same list instance that Gson or the setter stored.
     */
    public List<Odd> getOdds() {
        return odds;
    }

    public void setOdds(List<Odd> odds) {
        this.odds = odds;
    }

}
