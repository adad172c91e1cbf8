package oncc.packages.viewholder.bean;

/**
 * News-tip hotline row at the end of an article.
 */
public class ContentReport {
    private String section;

    public ContentReport(String section) {
        this.section = section;
    }

    public String getSection() {
        return section;
    }
}
