/*
 * Holds one odds block that Gson reads from JSON. The "Odds" array becomes a list of Odd objects
 * from the hil package, and five other keys become String fields. Gson creates the object through
 * the empty constructor and sets each field by its @SerializedName key. The six-argument
 * constructor and the setters let other code build or change one by hand. Every value stays a
 * String, so callers must parse anything numeric or boolean themselves.
 */
package oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.content.chl;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.content.hil.Odd;

public class CHL {

    /**
     * The explicit null stays when the response has no "Odds" key, so getOdds can return null and
     * callers must check before looping. The elements are the hil-package Odd type, not a type
     * from this package.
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

    public CHL() {
    }

    /**
     * The list comes last here although it is declared first, so positional calls must follow this
     * order. The caller's list is stored as given, with no copy.
     */
    public CHL(String oddsUpdateTime, String poolStatus, String inplay, String displayFinalStopSell, String show, List<Odd> odds) {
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
     * Returns the stored list itself, so adding to or removing from the result changes this
     * object.
     */
    public List<Odd> getOdds() {
        return odds;
    }

    public void setOdds(List<Odd> odds) {
        this.odds = odds;
    }

}
