package oncc.packages.core;

import java.util.HashSet;
import java.util.Set;

/**
 * Article ids marked dim for the life of the process or until reset(). A null id is never added
 * and never reported as dim.
 */
public class DimSet {

    private static Set<String> dimArticleIds;

    static {
        dimArticleIds = new HashSet<>();
    }

    public static boolean isDim(String articleId) {
        return dimArticleIds != null && articleId != null && dimArticleIds.contains(articleId);
    }

    public static void setDim(String articleId) {
        if (articleId != null)
            dimArticleIds.add(articleId);
    }

    public static void reset() {
        dimArticleIds.clear();
    }
}
