/*
 * Holds one timetable entry as parsed by Gson from the timetable JSON: start and end times as
 * yyyyMMddHHmmss strings, match text, a live flag and an optional match id. matchTypeName is not
 * mapped from JSON; the adapter sets it to a group label and the row binder shows it.
 */
package oncc.packages.drawerfragment_bkn.footballTimeTable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TimeTableItem {
    /**
     * SerializedName maps each JSON key; Expose only matters for a Gson built to require it, which
     * the plain new Gson() used for parsing is not.
     */
    @SerializedName("datetime")
    @Expose
    private String datetime;
    /**
     * Compared with the server time to drop finished matches and to decide whether a row is live.
     */
    @SerializedName("enddatetime")
    @Expose
    private String enddatetime;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("match_item")
    @Expose
    private String matchItem;
    @SerializedName("match_name")
    @Expose
    private String matchName;
    @SerializedName("islive")
    @Expose
    private String islive;
    /**
     * A non-empty id puts the item in the first group and allows the odds button.
     */
    @SerializedName("match_id")
    @Expose
    private String matchId;

    // enhanced content, odds match type
    private String matchTypeName;

    /**
     * No-argument constructor for Gson.
     */
    public TimeTableItem() {
    }

    public TimeTableItem(String datetime, String enddatetime, String type, String matchItem, String matchName, String islive,
                         String matchId) {
        this.datetime = datetime;
        this.enddatetime = enddatetime;
        this.type = type;
        this.matchItem = matchItem;
        this.matchName = matchName;
        this.islive = islive;
        this.matchId = matchId;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getEnddatetime() {
        return enddatetime;
    }

    public void setEnddatetime(String enddatetime) {
        this.enddatetime = enddatetime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMatchItem() {
        return matchItem;
    }

    public void setMatchItem(String matchItem) {
        this.matchItem = matchItem;
    }

    public String getMatchName() {
        return matchName;
    }

    public void setMatchName(String matchName) {
        this.matchName = matchName;
    }

    public String getIslive() {
        return islive;
    }

    public void setIslive(String islive) {
        this.islive = islive;
    }

    public String getMatchId() {
        return matchId;
    }

    public void setMatchId(String matchId) {
        this.matchId = matchId;
    }

    public String getMatchTypeName() {
        return matchTypeName;
    }

    public void setMatchTypeName(String matchTypeName) {
        this.matchTypeName = matchTypeName;
    }
}
