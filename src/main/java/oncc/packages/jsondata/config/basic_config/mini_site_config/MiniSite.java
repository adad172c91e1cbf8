/*
 * Plain data holder for one mini-site configuration entry: two domain strings, a boolean flag and
 * an array of Path entries, each read and written through a getter and setter pair that stores or
 * returns the value as given.
 */
package oncc.packages.jsondata.config.basic_config.mini_site_config;

public class MiniSite {
    private String domainDataTable;
    private String domainSectionAd;
    private boolean link_2localbrowser;
    /**
     * The array reference is kept and returned without copying, so a caller that changes its
     * elements changes this object's state too.
     */
    private Path[] path;

    public boolean getLink_2localbrowser() {
        return link_2localbrowser;
    }

    public void setLink_2localbrowser(boolean link_2localbrowser) {
        this.link_2localbrowser = link_2localbrowser;
    }

    public String getDomainSectionAd() {
        return domainSectionAd;
    }

    public void setDomainSectionAd(String domainSectionAd) {
        this.domainSectionAd = domainSectionAd;
    }

    public String getDomainDataTable() {
        return domainDataTable;
    }

    public void setDomainDataTable(String domainDataTable) {
        this.domainDataTable = domainDataTable;
    }

    public Path[] getPath() {
        return path;
    }

    public void setPath(Path[] path) {
        this.path = path;
    }

    @Override
    public String toString() {
        // The path array appears in its default Object string form, not element by element.
        return "ClassPojo [paths = " + path + ", domain = " + domainDataTable + ", " + domainSectionAd + "]";
    }
}
