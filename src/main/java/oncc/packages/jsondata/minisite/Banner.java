package oncc.packages.jsondata.minisite;

/**
 * Names a mini-site by its path in the data table.
 */
public class Banner {
    private String minisitePath;

    public String getMinisitePath() {
        return minisitePath;
    }
}
