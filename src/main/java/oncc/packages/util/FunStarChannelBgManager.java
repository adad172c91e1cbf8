/*
 * Picks channel background drawables from eleven names, minus those the news config lists as
 * invalid, capped at the data size, optionally shuffled, with a reversed copy for the alternate
 * order. The single lazily created instance keeps these lists. getResource returns -1 until
 * setData has built them.
 */
package oncc.packages.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import oncc.packages.core.App;
import oncc.packages.instance.BasicConfigIns;

public class FunStarChannelBgManager {
    private static FunStarChannelBgManager mInstance;

    private int mDataSize = 0;

    private String[] res = {"bg01", "bg02", "bg03", "bg04", "bg05", "bg06", "bg07", "bg08", "bg09", "bg10", "bg11"};

    private ArrayList<String> backgroundList;
    private ArrayList<String> reverseBackgroundList;

    public static FunStarChannelBgManager getInstance() {
        if (mInstance == null) {
            mInstance = new FunStarChannelBgManager();
        }

        return mInstance;
    }

    private FunStarChannelBgManager() {

    }

    public void setData(int dataSize) {
        // A size equal to the last built one skips the rebuild, so a changed invalid list takes
        // effect only when the size changes. mDataSize is stored only after a build, so a missing
        // config lets the next call retry.
        if (dataSize <= 0 || mDataSize == dataSize) {
            return;
        }

        if (BasicConfigIns.getConfig() == null || BasicConfigIns.getConfig().getNewsConfig() == null) {
            return;
        }

        ArrayList<String> res = new ArrayList<>();
        res.addAll(Arrays.asList(this.res));

        ArrayList<String> removeList = BasicConfigIns.getConfig().getNewsConfig().getInvalidChannelsBgs();

        if (removeList != null && !removeList.isEmpty()) {
            res.removeAll(removeList);
        }

        backgroundList = new ArrayList<>();
        int size = res.size();
        // Example: removing two invalid names leaves nine. A data size of 5 keeps the first five,
        // and a size of 12 keeps all nine.
        backgroundList.addAll(dataSize < size ? res.subList(0, dataSize) : res);

        mDataSize = dataSize;
        refresh();
    }

    public void refresh() {
        if (backgroundList == null || (BasicConfigIns.getConfig() == null || BasicConfigIns.getConfig().getNewsConfig() == null)) {
            return;
        }

        if (BasicConfigIns.getConfig().getNewsConfig().isEntChannelBgRandom()) {
            Collections.shuffle(backgroundList);
        }

        reverseBackgroundList = new ArrayList<>(backgroundList);
        Collections.reverse(reverseBackgroundList);
    }

    public int getResource(int idx, boolean isReverse) {
        ArrayList<String> targetList = backgroundList;
        if ((backgroundList == null) || (reverseBackgroundList == null)) {
            return -1;
        }

        if (isReverse) {
            targetList = reverseBackgroundList;
        }

        if (targetList == null || targetList.size() == 0) {
            return -1;
        }

        try {
            // The index wraps by list size, and any exception gives -1.
            int tmpIdx = idx % targetList.size();
            String imageName = targetList.get(tmpIdx);
            return App.getInstance().getDrawableId(imageName);
        }catch(Exception e) {
            e.printStackTrace();
        }

        return -1;
    }
}
