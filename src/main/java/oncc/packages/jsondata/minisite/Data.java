package oncc.packages.jsondata.minisite;

/**
 * A banner location such as "bannerA1" and the banners that may fill it.
 */
public class Data {
    private String location;
    private Banner[] banner;

    public String getLocation() {
        return location;
    }

    public Banner[] getBanner() {
        return banner;
    }
}
