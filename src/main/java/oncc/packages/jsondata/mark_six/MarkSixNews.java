package oncc.packages.jsondata.mark_six;

/**
 * One page of the mark six event news (event_{id}_{page}.js); callers read the first element's
 * articles.
 */
public class MarkSixNews {
    private Article[] article;

    public Article[] getArticle() {
        return article;
    }
}
