/*
 * Holds one pool block parsed by Gson from JSON, with the same six keys as TQL. Its Odds key binds
 * to the Odds class of this package, so the nested object carries the eight count keys "+0" to
 * "+6" and "-7". Gson fills the fields by reflection, and the accessors serve only code that uses
 * the object afterward. Status values stay raw strings with no parsing or checks.
 */
package oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.content.ttg;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TTG {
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

    public TTG() {
    }

    /**
     * Copies all six arguments as given, so a null argument leaves its field null. The odds object
     * is stored by reference, so later changes to it show through getOdds.
     */
    public TTG(String oddsUpdateTime, String poolStatus, String inplay, String displayFinalStopSell, String show, Odds odds) {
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
