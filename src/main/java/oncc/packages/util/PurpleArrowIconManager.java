/*
 * Provides one shared instance of the FunStar arrow icon manager, whose random choice follows the
 * news config's purple-arrow flag.
 */
package oncc.packages.util;

import oncc.packages.instance.BasicConfigIns;

public class PurpleArrowIconManager extends FunStarArrowIconManager{

    private static PurpleArrowIconManager mInstance;
    private PurpleArrowIconManager() {

    }

    public static PurpleArrowIconManager getInstance() {
        if (mInstance == null) {
            mInstance = new PurpleArrowIconManager();
        }

        return mInstance;
    }

    /**
     * Returns false when the basic config or its news section is missing.
     */
    @Override
    boolean needRandom() {
        return (BasicConfigIns.getConfig() != null && BasicConfigIns.getConfig().getNewsConfig() != null) ?
                BasicConfigIns.getConfig().getNewsConfig().isPurpleArrowRandom() : false;
    }
}
