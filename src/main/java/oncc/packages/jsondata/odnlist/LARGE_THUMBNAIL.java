package oncc.packages.jsondata.odnlist;

/**
 * The &lt;LARGE_THUMBNAIL&gt; element of a print-edition list article; content is the image path.
 */
@Deprecated
public class LARGE_THUMBNAIL {
    private String content;

    public String getContent() {
        return content;
    }
}
