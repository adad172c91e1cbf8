/*
 * Tracks one advert slot by id together with its load state, which starts at UNLOAD. isNeedLoad is
 * true only before loading begins, while isShow hides the slot only after FAILED, so LOADING slots
 * stay visible.
 */
package oncc.packages.drawerfragment_bkn.ontvRevamp.bean;

public class AdvertListItem {

    private String adId;
    private AdState adState = AdState.UNLOAD;

    public AdvertListItem(String adId) {
        this.adId = adId;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public enum AdState {
        UNLOAD, LOADING, SUCCESS, FAILED
    }

    public boolean isNeedLoad() {
        return adState == AdState.UNLOAD;
    }

    public boolean isShow(){
        return adState != AdState.FAILED;
    }

    public void setAdState(AdState adState) {
        this.adState = adState;
    }
}
