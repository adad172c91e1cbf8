/*
 * Maps the inherited name of a sign to two display values: a drawable resource id and a day/month
 * date range string. Both methods compare name against the same twelve exact strings in the same
 * order, so adding or renaming a sign means changing both chains. Any other name, including an
 * empty or null one, falls through to the not-found value.
 */
package oncc.packages.jsondata.mystery;

import android.text.TextUtils;

import oncc.packages.R;

public class ZodiacSign extends Sign {

    public int getResId() {
        // TextUtils.isEmpty covers both null and empty, so the equals calls below never run on
        // null. No match gives -1, which callers must check before using the result as a resource
        // id.
        if (TextUtils.isEmpty(name)) return -1;
        if (name.equals("白羊座")) {
            return R.drawable.horoscope_aries;
        } else if (name.equals("金牛座")) {
            return R.drawable.horoscope_taurus;
        } else if (name.equals("雙子座")) {
            return R.drawable.horoscope_gemini;
        } else if (name.equals("巨蟹座")) {
            return R.drawable.horoscope_cancer;
        } else if (name.equals("獅子座")) {
            return R.drawable.horoscope_leo;
        } else if (name.equals("處女座")) {
            return R.drawable.horoscope_virgo;
        } else if (name.equals("天秤座")) {
            return R.drawable.horoscope_libra;
        } else if (name.equals("天蠍座")) {
            return R.drawable.horoscope_scorpio;
        } else if (name.equals("人馬座")) {
            return R.drawable.horoscope_sagittarius;
        } else if (name.equals("山羊座")) {
            return R.drawable.horoscope_capricorn;
        } else if (name.equals("水瓶座")) {
            return R.drawable.horoscope_aquarius;
        } else if (name.equals("雙魚座")) {
            return R.drawable.horoscope_pisces;
        } else {
            return -1;
        }
    }

    public String getDate() {
        // Empty and null names give an empty string rather than null.
        if (TextUtils.isEmpty(name)) return "";
        if (name.equals("白羊座")) {
            return "21/3~19/4";
        } else if (name.equals("金牛座")) {
            return "20/4~20/5";
        } else if (name.equals("雙子座")) {
            return "21/5~21/6";
        } else if (name.equals("巨蟹座")) {
            return "22/6~22/7";
        } else if (name.equals("獅子座")) {
            return "23/7~22/8";
        } else if (name.equals("處女座")) {
            return "23/8~22/9";
        } else if (name.equals("天秤座")) {
            return "23/9~23/10";
        } else if (name.equals("天蠍座")) {
            return "24/10~21/11";
        } else if (name.equals("人馬座")) {
            return "22/11~21/12";
        } else if (name.equals("山羊座")) {
            // Ranges read start~end as day/month. This one wraps past the end of the year, since
            // its start month 12 is later than its end month 1, so a caller cannot assume the
            // start precedes the end.
            return "22/12~20/1";
        } else if (name.equals("水瓶座")) {
            return "21/1~19/2";
        } else if (name.equals("雙魚座")) {
            return "20/2~20/3";
        } else {
            return "";
        }
    }

}
