/*
 * Flattens one Details and a separately supplied date into a single race object with plain
 * getters. The fields carry Gson key names, but the constructor shown fills every field from
 * Details. That includes raceTitle, which has no annotation.
 */
package oncc.packages.jsondata.houseracingracecard;

import com.google.gson.annotations.SerializedName;

public class RaceCardRace {
    @SerializedName("racedate")
    private String raceDate;
    @SerializedName("raceno")
    private String raceNo;
    @SerializedName("racetime")
    private String raceTime;
    @SerializedName("race class")
    private String raceClass;
    @SerializedName("distance")
    private String distance;
    @SerializedName("venue")
    private String venue;
    @SerializedName("cup")
    private String cup;
    @SerializedName("groupno")
    private String groupNum;
    private String raceTitle;

    /**
     * raceDate is passed in because Details carries no date, and details must be non-null since
     * every getter is called on it.
     */
    public RaceCardRace(String raceDate, Details details) {
        this.raceDate = raceDate;
        raceNo = details.getRaceNum();
        raceTime = details.getRaceTime();
        raceClass = details.getRaceClass();
        distance = details.getDistance();
        venue = details.getVenue();
        // cup and raceTitle both take details.getRaceTitle(), so getCup() and getRaceTitle()
        // return the same value for races built here.
        cup = details.getRaceTitle();
        groupNum = details.getGroupNum();
        raceTitle = details.getRaceTitle();
    }

    public String getRaceDate() {
        return raceDate;
    }

    public String getRaceNum() {
        return raceNo;
    }

    public String getRaceTime() {
        return raceTime;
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

    public String getCup() {
        return cup;
    }

    public String getGroupNum() {
        return groupNum;
    }

    public String getRaceTitle() {
        return raceTitle;
    }
}
