/*
 * Wraps a multitype Items list for a football promo section, together with two banner URLs, an
 * advertisement on/off flag with its URL, and a hasDataChange flag. Items is set only by the
 * constructor. The other fields are set through setters, so booleans start false and strings null.
 */
package oncc.packages.jsondata.football_livescore;

import me.drakeet.multitype.Items;

public class FootballPromo {
    Items items;

    boolean hasDataChange;
    String bannerUrlTra;
    String bannerUrlSim;
    boolean isAdvOn;
    String advUrl;

    public FootballPromo(Items items) {
        super();
        this.items = items;
    }

    /**
     * Returns the same Items reference given to the constructor, so changes made through it show
     * here.
     */
    public Items getItems() {
        return items;
    }

    public void setHasDataChange(boolean hasDataChange) {
        this.hasDataChange = hasDataChange;
    }

    /**
     * Read side of setHasDataChange; stays false until that setter is called with true.
     */
    public boolean hasDataChange() {
        return hasDataChange;
    }

    public String getBannerUrlTra() {
        return bannerUrlTra;
    }

    public void setBannerUrlTra(String bannerUrlTra) {
        this.bannerUrlTra = bannerUrlTra;
    }

    public String getBannerUrlSim() {
        return bannerUrlSim;
    }

    public void setBannerUrlSim(String bannerUrlSim) {
        this.bannerUrlSim = bannerUrlSim;
    }

    public boolean isAdvOn() {
        return isAdvOn;
    }

    public void setAdvOn(boolean advOn) {
        isAdvOn = advOn;
    }

    public String getAdvUrl() {
        return advUrl;
    }

    public void setAdvUrl(String advUrl) {
        this.advUrl = advUrl;
    }
}
