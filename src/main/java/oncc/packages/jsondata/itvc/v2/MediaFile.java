package oncc.packages.jsondata.itvc.v2;

/**
 * A v2 MediaFile element; its text is read from the key "content".
 */
public class MediaFile {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
