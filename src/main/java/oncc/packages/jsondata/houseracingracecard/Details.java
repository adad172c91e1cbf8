/*
 * Holds one race's header fields as strings, read from JSON keys such as "raceno" and "racetime"
 * through Gson annotations. RaceCardRace copies these fields in its constructor, and
 * RaceCardOverseaRace holds an array of them.
 */
package oncc.packages.jsondata.houseracingracecard;

import com.google.gson.annotations.SerializedName;

/**
 * There are no setters, so values come only from deserialization.
 */
public class Details {
    @SerializedName("distance")
    private String  distance;
    @SerializedName("groupno")
    private String  groupNum;
    @SerializedName("raceclass")
    private String  raceClass;
    @SerializedName("raceno")
    private String raceNum;
    @SerializedName("racetime")
    private String  raceTime;
    /**
     * RaceCardRace stores raceTitle as both its cup and its title.
     */
    @SerializedName("racetitle")
    private String  raceTitle;
    @SerializedName("venue")
    private String  venue;

    public String getGroupNum() {
        return groupNum;
    }

    public String getRaceNum() {
        return raceNum;
    }

    public String getRaceTitle() {
        return raceTitle;
    }

    public String getRaceClass() {
        return raceClass;
    }

    public String getDistance() {
        return distance;
    }

    public String getVenue() {
        return venue;
    }

    public String getRaceTime() {
        return raceTime;
    }
}
