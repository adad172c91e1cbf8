/*
 * Holds one draw's result as raw strings and exposes display-ready values. Currency getters add
 * thousands separators, a leading dollar sign and an optional winning-unit count. Date getters
 * turn a yyyy-MM-dd date plus a weekday code into yyyy/MM/dd with a Chinese weekday name. Empty
 * input gives the dash placeholder. The class declares no setters, so the fields are only read
 * here; getRawDrawDate and getDrawResults return unformatted values, which LastTenData splits to
 * build its label.
 */
package oncc.packages.jsondata.mark_six;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

public class MarkSixResultDataRevamp {
    /**
     * Returned by both formatters when the input is null or empty, and by formatCurrency if its
     * body throws.
     */
    private final static String defaultNoData = "─";

    private final static String dayPrefix = "星期";

    /**
     * Map.of gives an immutable map with keys "1" to "7". Any other key returns null, which string
     * concatenation in formatDate renders as "(null)".
     */
    private final static Map<String, String> dayTranslationMap = Map.of(
            "1", "星期一",
            "2", "星期二",
            "3", "星期三",
            "4", "星期四",
            "5", "星期五",
            "6", "星期六",
            "7", "星期日"
    );

    /**
     * hotNumber, coldNumber and nextDrawNumber have no getters; in this class they are read only
     * by toString.
     */
    private String hotNumber;

    private String coldNumber;

    private String nextDrawNumber;

    private String nextDrawDate;

    private String firstPrizeFund;

    private String firstPrize;

    private String firstWinningUnit;

    private String secondPrize;

    private String secondWinningUnit;

    private String stopSellingTime;

    private String totalTurnover;

    private String thirdPrize;

    private String thirdWinningUnit;

    private String drawResult;

    private String drawDate;

    private String drawDay;

    private String drawNumber;

    private String jackpot;

    private String nextDrawDay;


    /**
     * Formats nextDrawDate and appends the weekday named by nextDrawDay.
     */
    public String getNextDrawDate() {
        return formatDate(nextDrawDate, nextDrawDay);
    }

    /**
     * Returned raw, without the separators and dollar sign that the other money getters add.
     */
    public String getPrizeFund() {
        return firstPrizeFund;
    }

    /**
     * Appends the winner count in brackets when firstWinningUnit is non-empty, for example
     * "$1,234,567(3注中)".
     */
    public String getFirstPrize() {
        return formatCurrency(firstPrize, firstWinningUnit);
    }

    public String getSecondPrize() {
        return formatCurrency(secondPrize, secondWinningUnit);
    }

    public String getStopSellingTime() {
        return stopSellingTime;
    }

    /**
     * No winning unit is passed, so only separators and "$" are added.
     */
    public String getTotalTurnover() {
        return formatCurrency(totalTurnover);
    }

    public String getThirdPrize() {
        return formatCurrency(thirdPrize, thirdWinningUnit);
    }

    public String getDrawResults() {
        return drawResult;
    }

    public String getDrawDate() {
        return formatDate(drawDate, drawDay);
    }

    /**
     * Unformatted yyyy-MM-dd value, kept separate because LastTenData splits it on "-".
     */
    public String getRawDrawDate() {
        return drawDate;
    }

    public String getDrawNumber() {
        return drawNumber;
    }

    public String getJackpot() {
        return formatCurrency(jackpot);
    }

    @Override
    public String toString() {
        return "ClassPojo [Hit = " + hotNumber + ", Fall = " + coldNumber + ", Next_Draw_Number = " + nextDrawNumber + ", Next_Draw_Date = " + nextDrawDate + ", Prize_Fund = " + firstPrizeFund + ", First_Prize = " + firstPrize + ", Second_Prize = " + secondPrize + ", Stop_Selling_Time = " + stopSellingTime + ", Total_Turnover = " + totalTurnover + ", Third_Prize = " + thirdPrize + ", Draw_Results = " + drawResult + ", Draw_Date = " + drawDate + ", Draw_Number = " + drawNumber + ", Jackpot = " + jackpot + "]";
    }


    private String formatCurrency(String target) {
        return formatCurrency(target, "");
    }

    private String formatCurrency(String target, String winningUnit) {
        return formatCurrency(target, winningUnit, defaultNoData);
    }

    private String formatCurrency(String target, String winningUnit, String defaultValue) {
        if (!TextUtils.isEmpty(target)) {
            try {
                // group digits in threes from the right
                StringBuilder sb = new StringBuilder();
                // Walks from the last character to the first and prepends each one, inserting a
                // comma after every third character counted from the right unless that character
                // is the first. Trace of "1234567": after i=2 the builder holds ",567", after i=5
                // ",234,567", and after i=6 "1,234,567". For "123", i=2 is also the last index, so
                // no leading comma is added. It counts characters and does not parse a number.
                int len = target.length();
                for (int i = 0; i < len; i++) {
                    sb.insert(0, target.charAt(len - i - 1));
                    if(i % 3 == 2 && i != len - 1) {
                        sb.insert(0, ',');
                    }
                }
                // The unit is trimmed and wrapped as "(n注中)"; an empty or null unit adds nothing.
                String unit = TextUtils.isEmpty(winningUnit) ? "" : "(" + winningUnit.trim() + "注中)";
                return "$" + sb + unit;
            } catch (Exception e) {
                return defaultValue;
            }
        } else {
            return defaultValue;
        }
    }

    private String formatDate(String target, String weekday) {
        return formatDate(target, weekday, defaultNoData);
    }

    private String formatDate(String target, String weekday, String defaultValue) {
        if (TextUtils.isEmpty(target)) {
            return defaultValue;
        }

        // Trimmed first, so surrounding spaces neither break parsing nor survive in the fallback
        // value.
        String transformResult = target.trim();

        String timezoneId = "Asia/Hong_Kong";
        // Both formats use the same zone, so parsing and reformatting cannot shift the calendar
        // day.
        TimeZone hongKongTimeZone = TimeZone.getTimeZone(timezoneId);

        // Built on each call, so no formatter instance is shared between calls. SimpleDateFormat
        // is lenient by default, and parse(String) may stop before the end of the text.
        SimpleDateFormat orginalSdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat targetSdf = new SimpleDateFormat("yyyy/MM/dd");

        orginalSdf.setTimeZone(hongKongTimeZone);
        targetSdf.setTimeZone(hongKongTimeZone);
        try {
            Date parsedDate = orginalSdf.parse(transformResult);
            String dateFormat = targetSdf.format(parsedDate);

            // The weekday code is trimmed before lookup, so " 1" gives "(星期一)"; an empty code adds
            // no suffix.
            String suffix = TextUtils.isEmpty(weekday) ? "" : "(" + dayTranslationMap.get(weekday.trim()) + ")";
            dateFormat += suffix;
            transformResult = dateFormat;
        } catch (Exception e) {
            // keep the trimmed raw date when it cannot be parsed
        }

        return transformResult;
    }

}
