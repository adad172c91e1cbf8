package oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.content.fhl;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.content.hil.Odd;

/**
 * Same shape as the other pool beans, except the odds arrive as a JSON array. Its element type is
 * the Odd class imported from the hil package, so editing that class also changes how this block
 * parses.
 */
public class FHL {

    /**
     * The null initializer adds nothing. If "Odds" is absent the list stays null and callers must
     * check before iterating. An empty JSON array gives an empty list instead.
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

    /**
     * No args constructor for use in serialization
     * 
     */
    public FHL() {
    }

    /**
     * 
     * @param poolStatus
     * @param odds
     * @param oddsUpdateTime
     * @param inplay
     * @param displayFinalStopSell
     * @param show
     */
    public FHL(String oddsUpdateTime, String poolStatus, String inplay, String displayFinalStopSell, String show, List<Odd> odds) {
        // Argument order differs from declaration order: odds is declared first but passed last.
        this.oddsUpdateTime = oddsUpdateTime;
        this.poolStatus = poolStatus;
        this.inplay = inplay;
        this.displayFinalStopSell = displayFinalStopSell;
        this.show = show;
        this.odds = odds;
    }

    /**
     * 
     * @return
     *     The oddsUpdateTime
     */
    public String getOddsUpdateTime() {
        return oddsUpdateTime;
    }

    /**
     * 
     * @param oddsUpdateTime
     *     The OddsUpdateTime
     */
    public void setOddsUpdateTime(String oddsUpdateTime) {
        this.oddsUpdateTime = oddsUpdateTime;
    }

    /**
     * 
     * @return
     *     The poolStatus
     */
    public String getPoolStatus() {
        return poolStatus;
    }

    /**
     * 
     * @param poolStatus
     *     The poolStatus
     */
    public void setPoolStatus(String poolStatus) {
        this.poolStatus = poolStatus;
    }

    /**
     * 
     * @return
     *     The inplay
     */
    public String getInplay() {
        return inplay;
    }

    /**
     * 
     * @param inplay
     *     The Inplay
     */
    public void setInplay(String inplay) {
        this.inplay = inplay;
    }

    /**
     * 
     * @return
     *     The displayFinalStopSell
     */
    public String getDisplayFinalStopSell() {
        return displayFinalStopSell;
    }

    /**
     * 
     * @param displayFinalStopSell
     *     The DisplayFinalStopSell
     */
    public void setDisplayFinalStopSell(String displayFinalStopSell) {
        this.displayFinalStopSell = displayFinalStopSell;
    }

    /**
     * 
     * @return
     *     The show
     */
    public String getShow() {
        return show;
    }

    /**
     * 
     * @param show
     *     The show
     */
    public void setShow(String show) {
        this.show = show;
    }

    /**
     * 
     * @return
     *     The odds
     */
    public List<Odd> getOdds() {
        // Returns the stored list itself, so changes made through it show up in this bean.
        return odds;
    }

    /**
     * 
     * @param odds
     *     The Odds
     */
    public void setOdds(List<Odd> odds) {
        this.odds = odds;
    }

}
