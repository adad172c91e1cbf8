/*
 * A singleton arrow icon manager, created on the first getInstance call. It shuffles only when the
 * news config's channel arrow random flag is set, and keeps the fixed order when no config is
 * loaded.
 */
package oncc.packages.util;

import oncc.packages.instance.BasicConfigIns;

public class FunStarRecommendArrowIconManager extends FunStarArrowIconManager {
    private static FunStarRecommendArrowIconManager mInstance;

    public static FunStarRecommendArrowIconManager getInstance() {
        if (mInstance == null) {
            mInstance = new FunStarRecommendArrowIconManager();
        }

        return mInstance;
    }

    private FunStarRecommendArrowIconManager() { }

    @Override
    boolean needRandom() {
        if (BasicConfigIns.getConfig() != null && BasicConfigIns.getConfig().getNewsConfig() != null) {
            return BasicConfigIns.getConfig().getNewsConfig().isEntChannelArrowRandom();
        }

        return false;
    }
}
