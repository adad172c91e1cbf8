package oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.content.fts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson bean with the same keys as the other pool classes. Any key absent from the JSON leaves its
 * field null, and every flag stays raw text with no parsing here.
 */
public class FTS {

    /**
     * Key names are case-sensitive and differ in style ("OddsUpdateTime" against "poolStatus").
     * The Java field can be renamed freely, but not the annotation string.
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
     * Odds resolves to the class in this package, so each pool bean's odds is its own type and not
     * interchangeable.
     */
    @SerializedName("Odds")
    @Expose
    private Odds odds;

    /**
     * No args constructor for use in serialization
     * 
     */
    public FTS() {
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
    public FTS(String oddsUpdateTime, String poolStatus, String inplay, String displayFinalStopSell, String show, Odds odds) {
        // All five String parameters share one type, so a misordered call still compiles.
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
