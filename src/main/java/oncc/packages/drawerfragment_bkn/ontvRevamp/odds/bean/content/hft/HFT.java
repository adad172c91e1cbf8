package oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.content.hft;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson bean. Its nested Odds is the nine-key class in this package, and each missing key leaves
 * its field null.
 */
public class HFT {

    /**
     * The annotation strings must match the payload's case exactly ("OddsUpdateTime", "Inplay",
     * "poolStatus", "show"). Field names can change, but these strings cannot without losing the
     * value.
     */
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
     * Resolves to Odds in this package, whose keys are pairs of H, D and A.
     */
    @SerializedName("Odds")
    @Expose
    private Odds odds;

    /**
     * No args constructor for use in serialization
     * 
     */
    public HFT() {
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
    public HFT(String oddsUpdateTime, String poolStatus, String inplay, String displayFinalStopSell, String show, Odds odds) {
        // Five same-typed String parameters in a row, so a misordered call compiles and stores
        // values under the wrong names.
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
    public Odds getOdds() {
        return odds;
    }

    /**
     * 
     * @param odds
     *     The Odds
     */
    public void setOdds(Odds odds) {
        this.odds = odds;
    }

}
