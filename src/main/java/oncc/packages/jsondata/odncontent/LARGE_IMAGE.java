package oncc.packages.jsondata.odncontent;

/**
 * The &lt;LARGE_IMAGE&gt; element of a print-edition photo; content is the image path.
 */
@Deprecated
public class LARGE_IMAGE {
    private String content;
}
