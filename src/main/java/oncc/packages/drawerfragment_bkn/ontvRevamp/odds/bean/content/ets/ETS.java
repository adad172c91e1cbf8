/*
 * Holds one odds block that Gson reads from JSON. Unlike the list-based blocks, its "Odds" key
 * maps to a single Odds object, not an array. Gson creates it through the empty constructor and
 * assigns each field by its @SerializedName key. Fields whose keys are missing stay null. The
 * six-argument constructor and the setters let code assemble or modify one directly.
 */
package oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.content.ets;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ETS {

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
     * The response must send a JSON object under "Odds". An array here makes Gson reject the whole
     * parse, and a missing key leaves this null.
     */
    @SerializedName("Odds")
    @Expose
    private Odds odds;

    public ETS() {
    }

    /**
     * Odds is the last argument, matching its place as the last field.
     */
    public ETS(String oddsUpdateTime, String poolStatus, String inplay, String displayFinalStopSell, String show, Odds odds) {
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
