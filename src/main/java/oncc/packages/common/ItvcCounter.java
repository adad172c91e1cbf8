/*
 * Lets one ad load through, then skips the configured number of requests before letting the next
 * one through.
 */
package oncc.packages.common;

import oncc.packages.instance.BasicConfigIns;

public class ItvcCounter {
    private static final int in_separate = Math.max(0, BasicConfigIns.getConfig().getAdConfig().getItvc_in_separate());
    private static int cntLoaded = 0;

    public static boolean shouldLoad()
    {
        if (in_separate == 0)
        {
            return true;
        }
        // The counter cycles modulo in_separate + 1; with in_separate 2 it runs 1, 2, 0, 1, so the
        // first and fourth calls load.
        cntLoaded = (cntLoaded + 1) % (in_separate + 1);
        return cntLoaded == 1;
    }
}
