/*
 * Binds one odds block whose "Odds" key holds a single nested Odds object rather than an array,
 * alongside the five shared string fields. Gson builds it via the no-argument constructor and sets
 * fields by reflection. The six-argument constructor and the setters let other code assemble or
 * patch an instance. No value is checked or converted, so every status, flag and time remains the
 * string sent in the payload.
 */
package oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.content.nts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NTS {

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
     * Because this field is a single object, a payload that sends an array under "Odds" will not
     * bind to it, and a missing key leaves it null.
     */
    @SerializedName("Odds")
    @Expose
    private Odds odds;

    public NTS() {
    }

    public NTS(String oddsUpdateTime, String poolStatus, String inplay, String displayFinalStopSell, String show, Odds odds) {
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

    public Odds getOdds() {
        return odds;
    }

    public void setOdds(Odds odds) {
        this.odds = odds;
    }

}
