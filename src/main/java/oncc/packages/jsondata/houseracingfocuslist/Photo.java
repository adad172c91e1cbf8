package oncc.packages.jsondata.houseracingfocuslist;

/**
 * A Photo element of a racing news item; its text (an image path or caption) is under "content".
 */
public class Photo {
    private String content;

    public String getContent() {
        return content;
    }
}
