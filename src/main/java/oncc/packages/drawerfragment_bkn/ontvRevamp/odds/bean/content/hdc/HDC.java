package oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.content.hdc;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Pool bean whose odds arrive as a JSON array. Odd is unqualified here, so it is this package's
 * Odd, not the hil one used by FHL.
 */
public class HDC {

    /**
     * The explicit null is the default anyway. A missing "Odds" key leaves the list null, while an
     * empty array yields an empty list, so check for both.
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
    public HDC() {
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
    public HDC(String oddsUpdateTime, String poolStatus, String inplay, String displayFinalStopSell, String show, List<Odd> odds) {
        // Odds comes last here even though it is declared first. Keep that in mind when calling
        // this constructor by position.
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
        // Hands out the stored list itself, so edits made through it change this bean.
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
