/*
 * Holds seven arrow icon entries, each naming on and off images for a left and a right side (l1_on
 * to r7_off), and hands them out by wrapped index from a forward list or its reversed copy.
 * setData builds the list and refresh optionally shuffles it and rebuilds the reverse copy. The
 * constructor calls setData, so needRandom runs before a subclass constructor body and must not
 * rely on subclass instance state.
 */
package oncc.packages.util;

import java.util.ArrayList;
import java.util.Collections;

import oncc.packages.jsondata.funstar.FunStarArrowIcon;

public abstract class FunStarArrowIconManager {
    private ArrayList<FunStarArrowIcon> backgroundList;
    private ArrayList<FunStarArrowIcon> reverseBackgroundList;

    public FunStarArrowIconManager() {
        setData();
    }

    public void setData() {
        ArrayList<FunStarArrowIcon> res = new ArrayList<>();
        String left = "l";
        String right = "r";
        String start = "_on";
        String end = "_off";
        for (int i = 1; i <= 7; i++) {
            res.add(new FunStarArrowIcon(left+i+start, left+i+end, right+i+start, right+i+end));
        }

        backgroundList = new ArrayList<>();
        backgroundList.addAll(res);
        refresh();
    }

    public void refresh() {
        if (backgroundList == null) {
            return;
        }

        if (needRandom()) {
            Collections.shuffle(backgroundList);
        }

        reverseBackgroundList = new ArrayList<>(backgroundList);
        Collections.reverse(reverseBackgroundList);
    }

    public FunStarArrowIcon getFunStarArrowIcon(int index, boolean isReverse) {
        ArrayList<FunStarArrowIcon> targetList = backgroundList;
        if ((backgroundList == null) || (reverseBackgroundList == null)) {
            return  null;
        }

        if (isReverse) {
            targetList = reverseBackgroundList;
        }

        if (targetList == null || targetList.size() == 0) {
            return null;
        }

        try {
            // Example: with seven entries, index 9 gives entry 2. A negative index gives a
            // negative remainder, get throws, and null is returned.
            int tmpIndex = index % targetList.size();
            return targetList.get(tmpIndex);
        }catch(Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    abstract boolean needRandom();
}
