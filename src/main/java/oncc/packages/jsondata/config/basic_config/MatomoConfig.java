/*
 * Holds on/off, timing and site settings for usage tracking. Page-view and video tracking each get
 * their own MatomoSite, and only the two int timings can be changed through setters.
 */
package oncc.packages.jsondata.config.basic_config;

public class MatomoConfig {

    /**
     * This flag has no setter, so it stays false unless code in this package or reflection writes
     * it.
     */
    boolean isEnable;

    int dispatchIntervalMillis;

    int offlineCacheAgeMillis;

    MatomoSite viewSite;

    MatomoSite videoSite;

    public boolean isEnable() {
        return isEnable;
    }

    /**
     * Returns dispatchIntervalMillis; the getter name leaves out the Millis suffix.
     */
    public int getDispatchInterval() {
        return dispatchIntervalMillis;
    }

    public int getOfflineCacheAge() {
        return offlineCacheAgeMillis;
    }

    public MatomoSite getViewSite() {
        return viewSite;
    }

    public void setDispatchInterval(int dispatchIntervalMillis) {
        this.dispatchIntervalMillis = dispatchIntervalMillis;
    }

    public void setOfflineCacheAgeMillis(int offlineCacheAgeMillis) {
        this.offlineCacheAgeMillis = offlineCacheAgeMillis;
    }

    public MatomoSite getVideoSite() {
        return videoSite;
    }

}
