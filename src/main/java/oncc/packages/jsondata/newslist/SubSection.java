package oncc.packages.jsondata.newslist;

/**
 * An article's sub-section, e.g. "subSection":[{"name":"..."}]; the lists keep only its name.
 */
public class SubSection {
    private String name;

    public String getName() {
        return name;
    }
}
