/*
 * Wraps the "details" array of StarterDetails, one element per starter, as parsed from JSON.
 */
package oncc.packages.jsondata.houseracingracecard;

import com.google.gson.annotations.SerializedName;

public class RaceCardOsStarter {
    @SerializedName("details")
    private StarterDetails[] details;

    public StarterDetails[] getDetails() {
        return details;
    }
}
