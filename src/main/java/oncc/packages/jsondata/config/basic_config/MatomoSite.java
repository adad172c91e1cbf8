/*
 * Holds one tracking site's url and numeric site id.
 */
package oncc.packages.jsondata.config.basic_config;

import oncc.packages.util.AppUtils;

public class MatomoSite {

    String url;

    int siteId;

    /**
     * The url passes through AppUtils.nullToEmpty.
     */
    public String getUrl() {
        return AppUtils.nullToEmpty(url);
    }

    public int getSiteId() {
        return siteId;
    }

}
