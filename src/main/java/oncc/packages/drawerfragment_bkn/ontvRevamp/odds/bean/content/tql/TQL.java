/*
 * Holds one pool block that Gson parses from JSON. The keys OddsUpdateTime, poolStatus, Inplay,
 * DisplayFinalStopSell and show map to strings, and the Odds key maps to an Odds object resolved
 * from this same package. Gson fills the fields directly by reflection, so the getters and setters
 * serve only code that reads or edits the object afterward. Status values stay as raw strings that
 * nothing here parses or checks, so callers compare the text themselves. @Expose keeps all six
 * fields included by a Gson built to skip unannotated fields.
 */
package oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.content.tql;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TQL {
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
    @SerializedName("Odds")
    @Expose
    private Odds odds;

    public TQL() {
    }

    /**
     * Assigns all six arguments as given with no null checks, so any field can end up null. The
     * odds argument is stored by reference.
     */
    public TQL(String oddsUpdateTime, String poolStatus, String inplay, String displayFinalStopSell, String show, Odds odds) {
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

    public Odds getOdds() {
        return odds;
    }

    public void setOdds(Odds odds) {
        this.odds = odds;
    }

}
