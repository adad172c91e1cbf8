package oncc.packages.epaper.model;

/**
 * Header item holding an issue title and whether it belongs to "odn".
 */
public class IssueHeader {
    
    private String title;
    /**
     * Set by the caller; nothing here derives it from a publication code.
     */
    private boolean isOdn;

    public IssueHeader(String title,boolean isOdn) {
        this.title = title;
        this.isOdn = isOdn;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isOdn() {
        return isOdn;
    }

    public void setOdn(boolean isOdn) {
        this.isOdn = isOdn;
    }
}
