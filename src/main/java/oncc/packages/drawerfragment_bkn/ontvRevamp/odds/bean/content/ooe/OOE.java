/*
 * Models one odds block with the five shared string fields and a single nested Odds object under
 * the "Odds" key. Gson instantiates it through the no-argument constructor and assigns fields
 * reflectively. The full constructor and the setters exist for building or changing instances in
 * code. Every scalar is kept as the raw JSON string, with no parsing or validation.
 */
package oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.content.ooe;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OOE {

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
     * Holds one object, not a list, so its shape differs from the array-based blocks; it is null
     * when the key is absent.
     */
    @SerializedName("Odds")
    @Expose
    private Odds odds;

    public OOE() {
    }

    public OOE(String oddsUpdateTime, String poolStatus, String inplay, String displayFinalStopSell, String show, Odds odds) {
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
