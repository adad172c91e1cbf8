package oncc.packages.jsondata.houseracingfocuslist;

/**
 * A Share_thumbnail element of a racing news item; its text (an image path or caption) is under "content".
 */
public class Share_thumbnail {
    private String content;

    public String getContent() {
        return content;
    }
}
