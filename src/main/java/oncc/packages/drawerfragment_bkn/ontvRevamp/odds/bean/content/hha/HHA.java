/*
 * Holds one Gson-deserialized odds block made of five JSON string fields plus an "Odds" array,
 * which becomes a list of this package's Odd type. Gson creates the object through the no-argument
 * constructor and fills the fields by reflection. The setters and the six-argument constructor are
 * there for code that builds or edits instances by hand. Nothing is parsed or validated, so the
 * update time, status and flags stay raw strings.
 */
package oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.content.hha;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HHA {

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
    /**
     * Stays null, not empty, when the payload has no "Odds" key, so check for null before
     * iterating.
     */
    @SerializedName("Odds")
    @Expose
    private List<Odd> odds = null;

    public HHA() {
    }

    public HHA(String oddsUpdateTime, String poolStatus, String inplay, String displayFinalStopSell, String show, List<Odd> odds) {
        super();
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
     * Hands back the stored list itself, so changes the caller makes to it show up in this object.
     */
    public List<Odd> getOdds() {
        return odds;
    }

    public void setOdds(List<Odd> odds) {
        this.odds = odds;
    }

}
