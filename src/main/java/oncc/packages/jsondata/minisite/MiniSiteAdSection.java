package oncc.packages.jsondata.minisite;

/**
 * One entry of a section's mini-site ad file: the banner locations it fills.
 */
public class MiniSiteAdSection {
    private Data[] data;

    public Data[] getData() {
        return data;
    }
}
