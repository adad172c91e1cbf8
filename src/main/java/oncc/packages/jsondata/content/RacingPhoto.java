package oncc.packages.jsondata.content;

/**
 * One &lt;photo&gt; element of a racing article; content is the photo path.
 */
public class RacingPhoto {
    private String content;
}
