/*
 * Uses the same date wrapper and formatting rules as the Locale.US variant, but pins every parse,
 * format and weekday lookup to the Asia/Hong_Kong time zone with Locale.CHINESE, so the text does
 * not shift with the device's time zone. The formatted date, the hidden current year and the
 * weekday label are all computed in that zone. A failed parse leaves the date null, so formatting
 * returns an empty string.
 */
package oncc.packages.common;

import android.util.SparseArray;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import oncc.packages.core.App;

/**
 * Class for parsing and formatting Date objects
 */
public class CusDateRevamp {

    private Date date = null;

    public CusDateRevamp(Date value){
        date = value;
    }

    /**
     * formatting must be a SimpleDateFormat pattern. The input is read as Hong Kong time, and a
     * null string or a parse error leaves date null.
     */
    public CusDateRevamp(String dateString, String formatting){
        if(dateString != null) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(formatting, Locale.CHINESE);
                format.setTimeZone(java.util.TimeZone.getTimeZone("Asia/Hong_Kong"));
                date = format.parse(dateString);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static String pubEdit(CusDateRevamp pub, CusDateRevamp edit){
        if(edit != null && edit.getDate() != null && !pub.equals(edit))
            return edit.getFormattedString(null) + " 更新";
        return pub.getFormattedString(null);
    }

    /**
     * Off content pages, a non-null edit wins even if its own date is null, in which case the
     * result is empty; otherwise pub is formatted, without the time.
     */
    public static String pubEditFullSearch(CusDateRevamp pub, CusDateRevamp edit, boolean isContent)
    {
        if (!isContent && edit != null) {
            return edit.getFormattedString("yyyy年M月d日 (E)");
        } else {
            return pub.getFormattedString("yyyy年M月d日 (E)");
        }
    }

    /**
     * Input and output are both read and written as Hong Kong time, so a time-only pattern keeps
     * its hour: "0930" with "HHmm" to "HH:mm" gives "09:30". Any failure returns in unchanged.
     */
    public static String reformat(String in, String iForm, String oForm){
        try{
            SimpleDateFormat format = new SimpleDateFormat(iForm, Locale.CHINESE);
            TimeZone hkTimeZone = java.util.TimeZone.getTimeZone("Asia/Hong_Kong");
            format.setTimeZone(hkTimeZone);
            Date date = format.parse(in);
            SimpleDateFormat newFormat = new SimpleDateFormat(oForm, Locale.CHINESE);
            newFormat.setTimeZone(java.util.TimeZone.getTimeZone("Asia/Hong_Kong"));
            return newFormat.format(date);
        } catch (Exception e) {
            return in;
        }
    }

    public Date getDate(){
        return date;
    }

    public String getFormattedString(String form){
        if(date != null){
            if(form == null)
                form = "yyyy年M月d日 (E) HH:mm";
            // Year hiding compares year strings in Hong Kong time, so around midnight at the turn
            // of a year the choice follows that zone rather than the device's.
            return form.replace("yyyy年", part_year(date).equalsIgnoreCase(part_year(App.getInstance().getServerTimeDate())) ? "" : part_year(date)).replace("M月d日", part_monthDay(date)).replace("(E)", part_dayWeek(date)).replace("HH:mm", part_time(date));
        }
        return "";
    }

    /**
     * Gives the date part of the default form without the time. Any exception, including one from
     * the server-time lookup, yields an empty string.
     */
    public String getHKCommFormattedString(){
        String result = "";
        try {
            if(date != null) {
                String form = "yyyy年M月d日 (E)";
                result = form.replace("yyyy年", part_year(date).equalsIgnoreCase(part_year(App.getInstance().getServerTimeDate())) ? "" : part_year(date)).replace("M月d日", part_monthDay(date)).replace("(E)", part_dayWeek(date));
            }
        } catch(Exception e) {
        }
        return result;
    }

    @Override
    public boolean equals(Object e){
        if(date != null && e != null && e instanceof CusDateRevamp)
            if(((CusDateRevamp)e).date != null)
                return date.getTime() == ((CusDateRevamp)e).date.getTime();
        return false;
    }

    /**
     * The zone is set before the time so the weekday is that of the Hong Kong calendar date; 1 is
     * Sunday and 7 is Saturday.
     */
    private int getDayWeek(Date date){
        Calendar cal = Calendar.getInstance();
        TimeZone hkTimeZone = java.util.TimeZone.getTimeZone("Asia/Hong_Kong");
        cal.setTimeZone(hkTimeZone);
        cal.setTime(date);
        return cal.get(Calendar.DAY_OF_WEEK);
    }

    private String part_year(Date date){
        SimpleDateFormat format = new SimpleDateFormat("yyyy年", Locale.CHINESE);
        TimeZone hkTimeZone = java.util.TimeZone.getTimeZone("Asia/Hong_Kong");
        format.setTimeZone(hkTimeZone);
        return format.format(date);
    }

    private String part_monthDay(Date date){
        SimpleDateFormat format = new SimpleDateFormat("M月d日", Locale.CHINESE);
        TimeZone hkTimeZone = java.util.TimeZone.getTimeZone("Asia/Hong_Kong");
        format.setTimeZone(hkTimeZone);
        return format.format(date);
    }

    private String part_time(Date date){
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.CHINESE);
        TimeZone hkTimeZone = java.util.TimeZone.getTimeZone("Asia/Hong_Kong");
        format.setTimeZone(hkTimeZone);
        return format.format(date);
    }

    private String part_dayWeek(Date date){
        SparseArray<String> sa = new SparseArray<>();
        sa.put(1, "(日)");
        sa.put(2, "(一)");
        sa.put(3, "(二)");
        sa.put(4, "(三)");
        sa.put(5, "(四)");
        sa.put(6, "(五)");
        sa.put(7, "(六)");

        int k = getDayWeek(date);
        return sa.get(k);
    }
}
