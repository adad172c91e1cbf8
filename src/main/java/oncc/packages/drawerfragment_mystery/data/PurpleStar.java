/*
 * Models a star with a full name, a two-character short name, a description list, a linked
 * combination star and an added flag. The no-argument constructor leaves the name unset, so both
 * name getters then return "".
 */
package oncc.packages.drawerfragment_mystery.data;

import android.text.TextUtils;

import java.util.List;

import oncc.packages.jsondata.mystery.PurpleDescription;

/**
 * <p>
 * 紫微星 data class
 */

public class PurpleStar {

    /**
     * 星的全名
     */
    private String name;
    /**
     * 星的截名(前兩個字),display 在Place12上
     */
    private String trimName;

    private List<PurpleDescription.Description> descriptions;

    private PurpleStar combineStar;

    /**
     * 該星是否已經加入
     */
    private boolean isAdded = false;

    public PurpleStar() {

    }

    public PurpleStar(String name) {
        this.name = name;
        // The short name is the first two characters and is taken only from names of length two or
        // more, so "ABCD" gives "AB" and a one-character name gives "".
        trimName = !TextUtils.isEmpty(name) && name.length() >= 2 ? name.substring(0, 2) : "";
    }


    public String getName() {
        if (!TextUtils.isEmpty(name)) {return name;}
        return "";
    }

    public String getTrimName() {
        if (!TextUtils.isEmpty(trimName)) {return trimName;}
        return "";
    }

    public void setCombineStar(PurpleStar combineStar) { this.combineStar = combineStar; }
    public PurpleStar getCombineStar() { return combineStar; }

    /**
     * Returns the stored list, which is null until setDescriptions is called.
     */
    public List<PurpleDescription.Description> getDescriptions() {
        return descriptions;
    }

    public void setDescriptions(List<PurpleDescription.Description> descriptions) {
        this.descriptions = descriptions;
    }

    public boolean isAdded() { return isAdded;}
    public void setAdded(boolean added) { isAdded = added; }
}
