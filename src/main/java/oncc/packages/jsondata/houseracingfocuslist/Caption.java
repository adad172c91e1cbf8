package oncc.packages.jsondata.houseracingfocuslist;

/**
 * One &lt;caption&gt; element of a racing article; content is its text.
 */
public class Caption {
    private String content;

    public String getContent() {
        return content;
    }
}
