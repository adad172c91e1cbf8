package oncc.packages.jsondata.itvc.combine;

import oncc.packages.instance.BasicConfigIns;

/**
 * The merged v1 + v2 ITVC result built by ItvcManager: the ad's video path, click destination,
 * duration ("hh:mm:ss") and the tracking URLs of each event.
 */
public class ItvcCombine {
    private String duration;
    private String videoPath;
    private String destination;
    private String[] impression;
    private String[] start;
    private String[] midpoint;
    private String[] firstQuartile;
    private String[] thirdQuartile;
    private String[] complete;

    public String getDuration() {
        return duration;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public String getDestination() {
        return destination;
    }

    public String[] getImpression() {
        return impression;
    }

    public String[] getStart() {
        return start;
    }

    public String[] getMidpoint() {
        return midpoint;
    }

    public String[] getFirstQuartile() {
        return firstQuartile;
    }

    public String[] getThirdQuartile() {
        return thirdQuartile;
    }

    public String[] getComplete() {
        return complete;
    }

    /**
     * True when the video path is on the configured Google IMA host, so the IMA SDK plays it.
     */
    public boolean isGoogleAds() {
        try {
            return videoPath.contains(BasicConfigIns.getConfig().getAdConfig().getGoogleIMAHost());
        } catch (Exception e) {
            return false;
        }
    }
}
