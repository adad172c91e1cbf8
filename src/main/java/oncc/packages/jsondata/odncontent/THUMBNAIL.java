package oncc.packages.jsondata.odncontent;

/**
 * The &lt;THUMBNAIL&gt; element of a print-edition photo; content is the image path.
 */
@Deprecated
public class THUMBNAIL {
    private String content;
}
