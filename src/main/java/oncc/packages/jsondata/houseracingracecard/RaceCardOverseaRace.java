/*
 * Pairs a race date from "racedate" with an array of Details, each holding one race's header, read
 * from JSON.
 */
package oncc.packages.jsondata.houseracingracecard;

import com.google.gson.annotations.SerializedName;

public class RaceCardOverseaRace {
    @SerializedName("details")
    private Details[] details;
    @SerializedName("racedate")
    private String racedate;

    public String getRaceDate() {
        return racedate;
    }

    public Details[] getDetails() {
        return details;
    }
}
