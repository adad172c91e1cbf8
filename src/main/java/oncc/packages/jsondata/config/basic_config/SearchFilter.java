/*
 * One search date filter read from JSON: a type (all, past or custom), an enable flag string, an
 * amount and unit for past ranges, display text and a display ratio. getPastStartDate moves a
 * caller-supplied Calendar back by value units and formats it as yyyyMMdd, so it changes the
 * caller's Calendar in place. The type checks ignore case, and isEnable requires both the flag "1"
 * and one of the three known types.
 */
package oncc.packages.jsondata.config.basic_config;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class SearchFilter implements Serializable {

    @SerializedName("display_text")
    public String displayText;
    @SerializedName("value")
    public String value;
    @SerializedName("unit")
    public String unit;
    @SerializedName("type")
    public String type;
    @SerializedName("enable")
    public String enable;
    @SerializedName("max_query_time")
    public int maxQueryTime;
    @SerializedName("display_ratio")
    public String displayRatio;

    /**
     * Any parse failure, including a null or non-numeric ratio, falls back to 0.25f; "0.5" gives
     * 0.5f.
     */
    public float getFloatDisplayRatio() {
        try {
            return Float.parseFloat(displayRatio);
        } catch (Exception e) {
            return 0.25f;
        }
    }

    public String getDisplayText() {
        return displayText == null ? "" : displayText;
    }

    /**
     * Returns "" unless the type is past, calendar is non-null and unit is non-empty.
     */
    public String getPastStartDate(Calendar calendar) {
        if (isPast() && calendar != null && !TextUtils.isEmpty(unit)) {

            //按單位往前推算時間
            int duration = Integer.parseInt(value);
            // The unit matches in any case. For example, value 2 with unit "W" steps back 14 days,
            // and an unknown unit leaves the calendar unchanged, so its current date is formatted
            // as is.
            switch (unit.toLowerCase()) {
                case "d":
                    calendar.add(Calendar.DAY_OF_YEAR, -duration);
                    break;
                case "w":
                    calendar.add(Calendar.WEEK_OF_YEAR, -duration);
                    break;
                case "m":
                    calendar.add(Calendar.MONTH, -duration);
                    break;
                case "y":
                    calendar.add(Calendar.YEAR, -duration);
                    break;
            }

            try {
                // A format failure returns "", the same result as a skipped filter, so callers
                // cannot tell the two apart.
                return new SimpleDateFormat("yyyyMMdd", Locale.CHINESE).format(calendar.getTime());
            } catch (Exception e) {
                return "";
            }
        }
        return "";
    }

    public boolean isPast() {
        return type != null && type.equalsIgnoreCase("past");
    }

    public boolean isAll() {
        return type != null && type.equalsIgnoreCase("all");
    }

    public boolean isCustom() {
        return type != null && type.equalsIgnoreCase("custom");
    }

    /**
     * enable must be exactly "1". For example, enable "1" with type "PAST" gives true, while
     * enable "true", a null type or an unknown type gives false.
     */
    public boolean isEnable() {
        return enable != null && enable.equalsIgnoreCase("1") && type != null && (type.equalsIgnoreCase("all")
                || type.equalsIgnoreCase("past") || type.equalsIgnoreCase("custom"));
    }

}
