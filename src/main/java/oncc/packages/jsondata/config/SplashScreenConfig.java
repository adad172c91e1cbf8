package oncc.packages.jsondata.config;

/**
 * One festival cover: imageId is a drawable name, shown between startDate and endDate
 * (yyyyMMddHHmmss).
 */
public class SplashScreenConfig {
    private String startDate;
    private String endDate;
    private String imageId;

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getImageId() {
        return imageId;
    }
}
