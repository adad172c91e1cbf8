/*
 * Represents one entry of SPC's "Ref" array: a name, a combination status, an odds value and an
 * irrational flag, all strings copied from the JSON. An extra int index is not part of the JSON
 * mapping.
 */
package oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.content.spc;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Ref {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("combStatus")
    @Expose
    private String combStatus;
    @SerializedName("odds")
    @Expose
    private String odds;
    /**
     * Only the key "IrrationalFlag" is capitalised here, so it must be kept exactly as written to
     * keep binding.
     */
    @SerializedName("IrrationalFlag")
    @Expose
    private String irrationalFlag;
    private int index;

    public Ref() {
    }

    /**
     * Leaves index at its default of 0; set it separately if a position is needed.
     */
    public Ref(String name, String combStatus, String odds, String irrationalFlag) {
        super();
        this.name = name;
        this.combStatus = combStatus;
        this.odds = odds;
        this.irrationalFlag = irrationalFlag;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCombStatus() {
        return combStatus;
    }

    public void setCombStatus(String combStatus) {
        this.combStatus = combStatus;
    }

    public String getOdds() {
        return odds;
    }

    public void setOdds(String odds) {
        this.odds = odds;
    }

    public String getIrrationalFlag() {
        return irrationalFlag;
    }

    public void setIrrationalFlag(String irrationalFlag) {
        this.irrationalFlag = irrationalFlag;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
