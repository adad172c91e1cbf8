package oncc.packages.custom_view.adController.transpage;

/**
 * Which full-screen ad TPInventory should show: the provider type (TPInventory.ADMOB, SMAATO,
 * ADMOBX or TRADPLUS) and, for Ad Manager and TradPlus, the ad unit named by the ad server.
 */
public class TPInventoryData {
    public final int type;
    public final String adUnitId;

    public TPInventoryData(int type) {
        this(type, "");
    }

    public TPInventoryData(int type, String adUnitId) {
        this.type = type;
        this.adUnitId = adUnitId == null ? "" : adUnitId;
    }

    /**
     * Same provider and same ad unit.
     */
    boolean sameAd(TPInventoryData other) {
        return other != null && type == other.type && adUnitId.equals(other.adUnitId);
    }
}
