/*
 * Groups a list of ZodiacChiSign entries with a good and a bad Sign. isValid checks only the list
 * through AppUtils.isValidList, so goodSign and badSign can still be null when it returns true.
 */
package oncc.packages.jsondata.mystery;

import java.io.Serializable;
import java.util.ArrayList;

import oncc.packages.util.AppUtils;

public class ZodiacChi implements Serializable {
    Sign goodSign;
    Sign badSign;
    ArrayList<ZodiacChiSign> signs;

    public Sign getGoodSign() {
        return goodSign;
    }

    public void setGoodSign(Sign goodSign) {
        this.goodSign = goodSign;
    }

    public Sign getBadSign() {
        return badSign;
    }

    public void setBadSign(Sign badSign) {
        this.badSign = badSign;
    }

    public ArrayList<ZodiacChiSign> getSigns() {
        return signs;
    }

    public void setSigns(ArrayList<ZodiacChiSign> signs) {
        this.signs = signs;
    }

    public boolean isValid(){
        return AppUtils.isValidList(signs);
    }
}
