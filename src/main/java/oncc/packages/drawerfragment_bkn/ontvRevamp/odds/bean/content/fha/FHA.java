package oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.content.fha;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson bean for one pool block. Fields are matched by JSON key, so a key missing from the payload
 * leaves its field null rather than failing the parse.
 */
public class FHA {

    /**
     * Gson matches key casing exactly, and the casing here is mixed ("OddsUpdateTime" and
     * "Inplay", but "poolStatus" and "show"). If the annotation string changes, this field quietly
     * stays null.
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
     * There is no import, so Odds is the class of that name in this package, not the one under
     * hft.
     */
    @SerializedName("Odds")
    @Expose
    private Odds odds;

    /**
     * No args constructor for use in serialization
     * 
     */
    public FHA() {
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
    public FHA(String oddsUpdateTime, String poolStatus, String inplay, String displayFinalStopSell, String show, Odds odds) {
        // The five String parameters sit side by side, so swapping any two still compiles and
        // stores values under the wrong keys.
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
