/*
 * A singleton arrow icon manager, created on the first getInstance call. It shuffles only when the
 * news config's special-focus arrow random flag is set, and keeps the fixed order when no config
 * is loaded.
 */
package oncc.packages.util;

import oncc.packages.instance.BasicConfigIns;

public class FunStarBigFocusArrowIconManager extends FunStarArrowIconManager {
    private static FunStarBigFocusArrowIconManager mInstance;

    public static FunStarBigFocusArrowIconManager getInstance() {
        if (mInstance == null) {
            mInstance = new FunStarBigFocusArrowIconManager();
        }

        return mInstance;
    }

    private FunStarBigFocusArrowIconManager() { }

    @Override
    boolean needRandom() {
        if (BasicConfigIns.getConfig() != null && BasicConfigIns.getConfig().getNewsConfig() != null) {
            return BasicConfigIns.getConfig().getNewsConfig().isEntSpecialFocusArrowRandom();
        }

        return false;
    }
}
