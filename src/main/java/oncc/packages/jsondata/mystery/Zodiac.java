/*
 * Wraps a list of ZodiacSign entries and a bestSign string that is translated on each read.
 * isValid depends only on the list passing AppUtils.isValidList.
 */
package oncc.packages.jsondata.mystery;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

import oncc.packages.core.App;
import oncc.packages.util.AppUtils;

public class Zodiac implements Serializable {
    ArrayList<ZodiacSign> signs;
    private String bestSign;

    public String getBestSign(){
        return !TextUtils.isEmpty(bestSign) ? App.getInstance().translate(bestSign) : "";
    }

    public ArrayList<ZodiacSign> getSigns() {
        return signs;
    }

    public boolean isValid(){
        return AppUtils.isValidList(signs);
    }
}
