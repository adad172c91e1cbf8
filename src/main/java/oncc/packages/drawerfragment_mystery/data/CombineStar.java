/*
 * A star built from a list of names; it never sets the inherited name, so the getName it inherits
 * from PurpleStar returns "".
 */
package oncc.packages.drawerfragment_mystery.data;

import java.util.List;

import oncc.packages.util.AppUtils;

/**
 * 組合星, 由兩顆星組成
 */

public class CombineStar extends PurpleStar {

    /**
     * 擁有的2顆星,顯示用
     */
    List<String> combineNames;

    /**
     * 建構子
     *
     * @param combineNames 擁有的2顆星,顯示用
     */
    public CombineStar(List<String> combineNames) {
        this.combineNames = combineNames;
    }

    public PurpleStar getPurpleStar1() {
        // Needs at least two names; each call builds a new PurpleStar, so flags set on a returned
        // star do not persist.
        if (combineNames != null && combineNames.size() >= 2)
            return new PurpleStar(combineNames.get(0));

        return null;
    }


    public PurpleStar getPurpleStar2() {
        if (combineNames != null && combineNames.size() >= 2)
            return new PurpleStar(combineNames.get(1));

        return null;
    }

    public String getCombineName() {
        if (!AppUtils.isValidList(combineNames)) return "";

        String name = "";
        // Joins every name in list order with no separator, so "ab" and "cd" give "abcd".
        for (String s : combineNames) {
            name += s;
        }

        return name;
    }
}
