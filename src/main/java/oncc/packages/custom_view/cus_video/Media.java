package oncc.packages.custom_view.cus_video;

import android.net.Uri;

import oncc.packages.jsondata.itvc.combine.ItvcCombine;

/**
 * A media to play in CusPlayerView: its URI and, when a Google IMA pre-roll goes with it, the ad
 * tag path and the ITVC result whose tracking URLs the ad events log.
 */
public class Media {
    private final Uri mediaUri;
    private String googleAdsPath;
    private ItvcCombine itvcCombine;

    public Media(Uri mediaUri) {
        this.mediaUri = mediaUri;
    }

    public Uri getMediaUri() {
        return mediaUri;
    }

    public String getGoogleAdsPath() {
        return googleAdsPath;
    }

    public void setGoogleAdsPath(String googleAdsPath) {
        this.googleAdsPath = googleAdsPath;
    }

    public ItvcCombine getItvcCombine() {
        return itvcCombine;
    }

    public void setItvcCombine(ItvcCombine itvcCombine) {
        this.itvcCombine = itvcCombine;
    }
}
