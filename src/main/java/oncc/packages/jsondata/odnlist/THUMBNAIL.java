package oncc.packages.jsondata.odnlist;

/**
 * The &lt;THUMBNAIL&gt; element of a print-edition list article; content is the image path.
 */
@Deprecated
public class THUMBNAIL {
    private String content;

    public String getContent() {
        return content;
    }
}
