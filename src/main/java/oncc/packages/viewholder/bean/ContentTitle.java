/*
 * Holds an article's title text and section code for one row; both are set once in the constructor
 * and only read after that.
 */
package oncc.packages.viewholder.bean;

/**
 * Title row of an article.
 */
public class ContentTitle {
    private String content;
    private String sectionCode;

    public ContentTitle(String content, String sectionCode) {
        this.content = content;
        this.sectionCode = sectionCode;
    }

    public String getContent() {
        return content;
    }

    public String getSectionCode() {
        return sectionCode;
    }
}
