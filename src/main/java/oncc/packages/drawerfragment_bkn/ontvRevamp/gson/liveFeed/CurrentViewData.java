package oncc.packages.drawerfragment_bkn.ontvRevamp.gson.liveFeed;

/**
 * live_hitcount/currentView_{eventId}.js: how many people are watching a live event now.
 */
public class CurrentViewData {
    private String currentCount;

    public String getCurrentCount() {
        return currentCount;
    }
}
