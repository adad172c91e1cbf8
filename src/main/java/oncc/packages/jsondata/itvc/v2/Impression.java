package oncc.packages.jsondata.itvc.v2;

/**
 * A v2 Impression element; its text is read from the key "content".
 */
public class Impression {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
