package oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.content.spc;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Holds one odds block with the five shared string fields, an "Item" string and a "Ref" array
 * whose elements become Ref objects. Gson fills it through the no-argument constructor and field
 * reflection. Each Ref carries its own name, status and odds. Both this class and Ref also carry
 * an unannotated int index that the payload mapping does not set; callers assign it through
 * setIndex. No values are parsed.
 */
public class SPC {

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
    @SerializedName("Item")
    @Expose
    private String item;

    /**
     * Null, not an empty list, when the payload omits "Ref", so guard before iterating.
     */
    @SerializedName("Ref")
    @Expose
    private List<Ref> ref = null;

    private int index = 0;

    public SPC() {
    }

    /**
     * Takes no index argument, so an object built here keeps index 0.
     */
    public SPC(String oddsUpdateTime, String poolStatus, String inplay, String displayFinalStopSell, String show, String item, List<Ref> ref) {
        super();
        this.oddsUpdateTime = oddsUpdateTime;
        this.poolStatus = poolStatus;
        this.inplay = inplay;
        this.displayFinalStopSell = displayFinalStopSell;
        this.show = show;
        this.item = item;
        this.ref = ref;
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

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    /**
     * Returns the live list, so edits by the caller, such as setting each Ref's index, change this
     * object's data.
     */
    public List<Ref> getRef() {
        return ref;
    }

    public void setRef(List<Ref> ref) {
        this.ref = ref;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
