/*
 * Holder that carries a zone array, an index array, a MiniSiteAdManager, a source string and a
 * boolean flag together; the constructor assigns each argument to a public field with no checks
 * and without copying the arrays.
 */
package oncc.packages.custom_view.adController;

import oncc.packages.custom_view.adController.advert.mini_site_helper.MiniSiteAdManager;

public class MultiAdParam {
    public String[] zoneArray;
    public int[] indexArray;
    public MiniSiteAdManager mini;
    public String from;
    public boolean isForceAdxWhiteBg;

    public MultiAdParam(String[] zoneArray, int[] indexArray, MiniSiteAdManager mini, String from, boolean isForceAdxWhiteBg) {
        this.zoneArray = zoneArray;
        this.indexArray = indexArray;
        this.mini = mini;
        this.from = from;
        this.isForceAdxWhiteBg = isForceAdxWhiteBg;
    }

}
