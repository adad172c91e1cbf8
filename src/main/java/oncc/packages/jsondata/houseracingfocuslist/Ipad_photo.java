package oncc.packages.jsondata.houseracingfocuslist;

/**
 * One &lt;ipad_photo&gt; element of a racing article; content is the photo path.
 */
public class Ipad_photo {
    private String content;
}
