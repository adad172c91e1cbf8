package oncc.packages.viewholder.bean;

/**
 * 360 photo row of an article; content is the 360 file's uuid.
 */
public class Content360 {
    private String content;
    private String sectionCode;

    public Content360(String content, String sectionCode) {
        this.content = content;
        this.sectionCode = sectionCode;
    }

    public String getContent() {
        return content;
    }
}
