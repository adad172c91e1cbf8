/*
 * Reads one integer "running_position" from JSON; if the key is absent the field keeps Java's
 * default of 0.
 */
package oncc.packages.jsondata.houseracingracecard;

import com.google.gson.annotations.SerializedName;

public class RaceCardStudy {
    @SerializedName("running_position")
    private int runningPosition;
    public int getRunningPosition() {
        return runningPosition;
    }
}
