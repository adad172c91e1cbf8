/*
 * Carries day-window and date settings read from JSON, where Gson's SerializedName maps the
 * snake_case keys onto camelCase fields. The dates stay as raw strings and are never parsed or
 * checked in this class. Only the two purple dates have setters; the other three values are
 * read-only once loaded.
 */
package oncc.packages.jsondata.config.basic_config;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MySteryConfig implements Serializable {

    //每日显示提前天数
    @SerializedName("day_before")
    private int dayBefore;
    //每日显示清楚天数
    @SerializedName("day_after")
    private int dayAfter;
    //每日爆点开始日期（含）
    @SerializedName("start_date")
    private String startDate;

    /**
     * If the JSON omits either purple key, the field stays null rather than empty text.
     */
    @SerializedName("purple_min_date")
    private String purpleMinDate;
    @SerializedName("purple_start_date")
    private String purpleStartDate;

    public String getStartDate() {
        return startDate;
    }

    public int getDayBefore() {
        return dayBefore;
    }

    public int getDayAfter() {
        return dayAfter;
    }

    public String getPurpleMinDate() {
        return purpleMinDate;
    }

    public void setPurpleMinDate(String purpleMinDate) {
        this.purpleMinDate = purpleMinDate;
    }

    public String getPurpleStartDate() {
        return purpleStartDate;
    }

    public void setPurpleStartDate(String purpleStartDate) {
        this.purpleStartDate = purpleStartDate;
    }
}
