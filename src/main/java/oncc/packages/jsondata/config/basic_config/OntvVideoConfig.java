/*
 * Holds video list settings: timestamp limits for the keyword, emoji and hit-count features, a
 * hit-count cutoff date, a background colour, per-script commentary images, width and height
 * bounds, a resolution flow flag, and a list start index, interval and allowed channel list. Only
 * the four timestamp and cutoff strings carry @SerializedName keys and setters. The other fields
 * are read-only and match JSON keys by their exact field names under Gson's default naming, so
 * renaming them changes the keys they expect.
 */
package oncc.packages.jsondata.config.basic_config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class OntvVideoConfig {
    @Expose
    @SerializedName("limit_timestamp_keyword")
    private String limitTimestampKeyword;
    @Expose
    @SerializedName("limit_timestamp_emoji")
    private String limitTimestampEmoji;
    @Expose
    @SerializedName("limit_timestamp_hit_count")
    private String limitTimestampHitCount;
    /**
     * Initialised to 20200925 in yyyyMMdd form; a Gson parse through the implicit no-arg
     * constructor keeps this value when the key is absent.
     */
    @Expose
    @SerializedName("video_hit_count_cutoff_yyyyMMdd")
    private String videoHitCountCutoff_yyyyMMdd = "20200925";
    private String defaultBgColor;
    private String commentaryImage_tc;
    private String commentaryImage_sc;
    /**
     * The width and height bounds are returned raw, 0 when absent, and no ordering between min and
     * max is enforced here.
     */
    private int minVideoWidth;
    private int maxVideoWidth;
    private int minVideoHeight;
    private int maxVideoHeight;
    private boolean isUseResolutionNewFlow;
    private int ontvNewsListStartIndex;
    private int ontvNewsListInterval;
    /**
     * Null when absent; the getter returns this same list object, so a caller's changes alter the
     * config.
     */
    private ArrayList<String> ontvNewsListAllowChannel;

    public String getCommentaryImageTc() {
        return commentaryImage_tc;
    }

    public String getCommentaryImageSc() {
        return commentaryImage_sc;
    }

    public int getOntvNewsListStartIndex() {
        return ontvNewsListStartIndex;
    }

    public int getOntvNewsListInterval() {
        return ontvNewsListInterval;
    }

    public ArrayList<String> getOntvNewsListAllowChannel() {
        return ontvNewsListAllowChannel;
    }

    public String getDefaultBgColor() {
        return defaultBgColor;
    }

    public String getLimitTimestampEmoji() {
        return limitTimestampEmoji;
    }

    public void setLimitTimestampEmoji(String limitTimestampEmoji) {
        this.limitTimestampEmoji = limitTimestampEmoji;
    }

    public String getLimitTimestampHitCount() {
        return limitTimestampHitCount;
    }

    public void setLimitTimestampHitCount(String limitTimestampHitCount) {
        this.limitTimestampHitCount = limitTimestampHitCount;
    }

    public String getLimitTimestampKeyword() {
        return limitTimestampKeyword;
    }

    public void setLimitTimestampKeyword(String limitTimestampKeyword) {
        this.limitTimestampKeyword = limitTimestampKeyword;
    }

    public String getVideoHitCountCutoff_yyyyMMdd() {
        return videoHitCountCutoff_yyyyMMdd;
    }

    public void setVideoHitCountCutoff_yyyyMMdd(String videoHitCountCutoff_yyyyMMdd) {
        this.videoHitCountCutoff_yyyyMMdd = videoHitCountCutoff_yyyyMMdd;
    }

    public boolean isUseResolutionNewFlow() {
        return isUseResolutionNewFlow;
    }

    public int getMinVideoWidth() {
        return minVideoWidth;
    }

    public int getMaxVideoWidth() {
        return maxVideoWidth;
    }

    public int getMinVideoHeight() {
        return minVideoHeight;
    }

    public int getMaxVideoHeight() {
        return maxVideoHeight;
    }

    /**
     * Prints only the four timestamp and cutoff strings, not the size, colour, image or list
     * settings.
     */
    @Override
    public String toString() {
        return "OntvVideoConfig{" +
                "limitTimestampEmoji='" + limitTimestampEmoji + '\'' +
                ", limitTimestampHitCount='" + limitTimestampHitCount + '\'' +
                ", limitTimestampKeyword='" + limitTimestampKeyword + '\'' +
                ", videoHitCountCutoff_yyyyMMdd='" + videoHitCountCutoff_yyyyMMdd + '\'' +
                '}';
    }
}
