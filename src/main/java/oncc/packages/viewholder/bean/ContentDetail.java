/*
 * Carries one piece of article text with its section code. Depending on the constructor used, it
 * can also carry a subtitle text, a paragraph title, or a flag marking the entry itself as a
 * subtitle. Fields a constructor does not receive stay null, or false for the flag.
 */
package oncc.packages.viewholder.bean;

public class ContentDetail {

    private String sectionCode;
    private String content;
    private boolean isSubTitle = false;
    private String subTitle;
    private String paraTitle;

    public ContentDetail(String content, String sectionCode) {
        this.content = content;
        this.sectionCode = sectionCode;
    }

    public ContentDetail(String content, String subTitle, String sectionCode) {
        this.content = content;
        this.subTitle = subTitle;
        this.sectionCode = sectionCode;
    }

    public ContentDetail(String content, String subTitle, String paraTitle, String sectionCode) {
        this.content = content;
        this.subTitle = subTitle;
        this.paraTitle = paraTitle;
        this.sectionCode = sectionCode;
    }

    /**
     * Unlike the other constructors, sectionCode comes second here, before the flag, and subTitle
     * and paraTitle stay null.
     */
    public ContentDetail(String content, String sectionCode, boolean isSubTitle) {
        this.content = content;
        this.sectionCode = sectionCode;
        this.isSubTitle = isSubTitle;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getParaTitle() {
        return paraTitle;
    }

    public void setParaTitle(String paraTitle) {
        this.paraTitle = paraTitle;
    }

    public String getSectionCode() {
        return sectionCode;
    }

    public void setSectionCode(String sectionCode) {
        this.sectionCode = sectionCode;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isSubTitle() {
        return isSubTitle;
    }

    /**
     * Overloads setSubTitle: this boolean form changes only the isSubTitle flag, while the String
     * form replaces the subtitle text.
     */
    public void setSubTitle(boolean subTitle) {
        this.isSubTitle = subTitle;
    }
}
