package oncc.packages.drawerfragment_bkn.pager_subfragment.bean;

/**
 * A native ad cell of the stars list; zoneId picks its ad controller.
 */
public class FunStarNativeAd {
    private String zoneId;

    public String getZoneId() {
        return zoneId;
    }
}
