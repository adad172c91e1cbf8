/*
 * Maps the per-count odds of one pool from the JSON keys "+0" through "+6" and "-7" onto eight
 * string fields, each read and written through a get/set pair numbered 0 to 7. Gson binds by the
 * @SerializedName on each field, not by accessor names, so get0 to get7 can differ from the field
 * names without affecting parsing. TTG in this package holds one instance under its Odds key, and
 * every value stays an unparsed string.
 */
package oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.content.ttg;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Odds {
    @SerializedName("+0")
    @Expose
    private String zeroGoals;
    @SerializedName("+1")
    @Expose
    private String oneGoal;
    @SerializedName("+2")
    @Expose
    private String twoGoals;
    @SerializedName("+3")
    @Expose
    private String threeGoals;
    @SerializedName("+4")
    @Expose
    private String fourGoals;
    @SerializedName("+5")
    @Expose
    private String fiveGoals;
    @SerializedName("+6")
    @Expose
    private String sixGoals;
    /**
     * This key starts with a minus sign, unlike the seven before it. The JSON must carry exactly
     * "-7" for this field to be filled; a "+7" key would be ignored and the field left null.
     */
    @SerializedName("-7")
    @Expose
    private String sevenPlusGoals;

    public Odds() {
    }

    /**
     * Arguments run in the same order as get0 through get7, from the "+0" value to the "-7" value.
     */
    public Odds(String zeroGoals, String oneGoal, String twoGoals, String threeGoals, String fourGoals, String fiveGoals, String sixGoals, String sevenPlusGoals) {
        this.zeroGoals = zeroGoals;
        this.oneGoal = oneGoal;
        this.twoGoals = twoGoals;
        this.threeGoals = threeGoals;
        this.fourGoals = fourGoals;
        this.fiveGoals = fiveGoals;
        this.sixGoals = sixGoals;
        this.sevenPlusGoals = sevenPlusGoals;
    }

    public String get0() {
        return zeroGoals;
    }

    public void set0(String zeroGoals) {
        this.zeroGoals = zeroGoals;
    }

    public String get1() {
        return oneGoal;
    }

    public void set1(String oneGoal) {
        this.oneGoal = oneGoal;
    }

    public String get2() {
        return twoGoals;
    }

    public void set2(String twoGoals) {
        this.twoGoals = twoGoals;
    }

    public String get3() {
        return threeGoals;
    }

    public void set3(String threeGoals) {
        this.threeGoals = threeGoals;
    }

    public String get4() {
        return fourGoals;
    }

    public void set4(String fourGoals) {
        this.fourGoals = fourGoals;
    }

    public String get5() {
        return fiveGoals;
    }

    public void set5(String fiveGoals) {
        this.fiveGoals = fiveGoals;
    }

    public String get6() {
        return sixGoals;
    }

    public void set6(String sixGoals) {
        this.sixGoals = sixGoals;
    }

    public String get7() {
        return sevenPlusGoals;
    }

    public void set7(String sevenPlusGoals) {
        this.sevenPlusGoals = sevenPlusGoals;
    }

}
