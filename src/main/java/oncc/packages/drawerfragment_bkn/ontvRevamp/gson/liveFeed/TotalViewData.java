package oncc.packages.drawerfragment_bkn.ontvRevamp.gson.liveFeed;

/**
 * live_hitcount/totalView_{eventId}.js: how many people have watched a live event.
 */
public class TotalViewData {
    private String totalCount;

    public String getTotalCount() {
        return totalCount;
    }
}
