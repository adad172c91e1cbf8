package oncc.packages.jsondata.houseracingfocuslist;

/**
 * One &lt;photo_thumbnail&gt; element of a racing article; content is its text.
 */
public class Photo_thumbnail {
    private String content;

    public String getContent() {
        return content;
    }
}
