/*
 * Holds four timing values for the live TV screens, each a boxed Integer read from a key equal to
 * its name. Because they are boxed, a value missing from the JSON stays null rather than 0, so
 * callers must check before unboxing.
 */
package oncc.packages.jsondata.config.basic_config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LiveTvConfig {
    @Expose
    @SerializedName("msLiveFeedTimer")
    private Integer msLiveFeedTimer;

    @Expose
    @SerializedName("msScrollingText")
    private Integer msScrollingText;

    @Expose
    @SerializedName("msTimeTableServerTimeCheck")
    private Integer msTimeTableServerTimeCheck;

    @Expose
    @SerializedName("msHeadCountLog")
    private Integer msHeadCountLog;

    /**
     * Gson can use this constructor to create an empty instance before setting fields from the
     * JSON.
     */
    public LiveTvConfig() {
    }

    /**
     * Builds an instance directly with no checks. For example, new LiveTvConfig(1000, 500, 60000,
     * null) leaves the last value null, the same state as a missing key.
     */
    public LiveTvConfig(Integer msLiveFeedTimer, Integer msScrollingText, Integer msTimeTableServerTimeCheck, Integer msHeadCountLog) {
        this.msLiveFeedTimer = msLiveFeedTimer;
        this.msScrollingText = msScrollingText;
        this.msTimeTableServerTimeCheck = msTimeTableServerTimeCheck;
        this.msHeadCountLog = msHeadCountLog;
    }

    public Integer getMsLiveFeedTimer() {
        return msLiveFeedTimer;
    }

    public void setMsLiveFeedTimer(Integer msLiveFeedTimer) {
        this.msLiveFeedTimer = msLiveFeedTimer;
    }

    public Integer getMsScrollingText() {
        return msScrollingText;
    }

    public void setMsScrollingText(Integer msScrollingText) {
        this.msScrollingText = msScrollingText;
    }

    public Integer getMsTimeTableServerTimeCheck() {
        return msTimeTableServerTimeCheck;
    }

    public void setMsTimeTableServerTimeCheck(Integer msTimeTableServerTimeCheck) {
        this.msTimeTableServerTimeCheck = msTimeTableServerTimeCheck;
    }

    public Integer getMsHeadCountLog() {
        return msHeadCountLog;
    }

    public void setMsHeadCountLog(Integer msHeadCountLog) {
        this.msHeadCountLog = msHeadCountLog;
    }

    /**
     * Prints each value as stored, so a missing one shows as null.
     */
    @Override
    public String toString() {
        return "LiveTvConfig{" +
                "msLiveFeedTimer=" + msLiveFeedTimer +
                ", msScrollingText=" + msScrollingText +
                ", msTimeTableServerTimeCheck=" + msTimeTableServerTimeCheck +
                ", msHeadCountLog=" + msHeadCountLog +
                '}';
    }
}
