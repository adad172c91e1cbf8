/*
 * Wraps a java.util.Date and renders it as Chinese-style date text, dropping the year when it
 * matches the year of App's server time. Parsing and formatting use Locale.US with the device's
 * default time zone. A failed parse leaves the wrapped date null, which formats as an empty
 * string. The static helpers pick between publish and edit dates and reformat strings between
 * patterns.
 */
package oncc.packages.common;

import android.util.SparseArray;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import oncc.packages.core.App;

public class CusDate {
    private Date date = null;

    public CusDate(Date value){  //receive a date object
        date = value;
    }

    /**
     * A null string or a parse failure leaves date null; the exception is only printed.
     */
    public CusDate(String dateString, String formatting){  //receive a date string
        if(dateString != null) {
            try {
                date = new SimpleDateFormat(formatting, Locale.US).parse(dateString);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the edit date with the " 更新" suffix only when it is set and is a different instant from
     * pub; pub must be non-null.
     */
    public static String pubEdit(CusDate pub, CusDate edit){
        if(edit != null && edit.date != null && !pub.equals(edit))
            return edit.getFormattedString(null) + " 更新";
        return pub.getFormattedString(null);
    }

    public static String pubEditFullSearch(CusDate pub, CusDate edit, boolean isContent)
    {
        if (!isContent && edit != null) {
            return edit.getFormattedString("yyyy年M月d日 (E)");
        } else {
            return pub.getFormattedString("yyyy年M月d日 (E)");
        }
    }

    /**
     * Returns the input unchanged on any failure; reformat("0930", "HHmm", "HH:mm") gives "09:30".
     */
    public static String reformat(String in, String iForm, String oForm){
        try{
            SimpleDateFormat format = new SimpleDateFormat(iForm, Locale.US);
            Date date = format.parse(in);
            SimpleDateFormat newFormat = new SimpleDateFormat(oForm, Locale.US);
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
            // Works by literal token replacement: each exact token in form is swapped for its
            // formatted part. The year token becomes empty when the date shares the server time's
            // year, so the default form shows only month, day, weekday and time for current-year
            // dates.
            return form.replace("yyyy年", part_year(date).equalsIgnoreCase(part_year(App.getInstance().getServerTimeDate())) ? "" : part_year(date)).replace("M月d日", part_monthDay(date)).replace("(E)", part_dayWeek(date)).replace("HH:mm", part_time(date));
        }
        return "";
    }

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
        // Two instances with null dates are never equal, not even to themselves.
        if(date != null && e != null && e instanceof  CusDate)
            if(((CusDate)e).date != null)
                return date.getTime() == ((CusDate)e).date.getTime();
        return false;
    }

    private int getDayWeek(Date date){
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal.get(Calendar.DAY_OF_WEEK);
    }

    private String part_year(Date date){
        return new SimpleDateFormat("yyyy年", Locale.US).format(date);
    }

    private String part_monthDay(Date date){
        return new SimpleDateFormat("M月d日", Locale.US).format(date);
    }

    private String part_time(Date date){
        return new SimpleDateFormat("HH:mm", Locale.US).format(date);
    }

    /**
     * Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and each value maps to its
     * bracketed label.
     */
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
