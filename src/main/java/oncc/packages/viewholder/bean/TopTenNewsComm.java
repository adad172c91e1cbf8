package oncc.packages.viewholder.bean;

import oncc.packages.common.SectionCodeMap;
import oncc.packages.jsondata.newsrelated.RelatedArticle;

/**
 * One column (commentary) article of the top-ten group under an article.
 */
public class TopTenNewsComm {
    private RelatedArticle relatedArticle;

    public TopTenNewsComm(RelatedArticle relatedArticle) {
        this.relatedArticle = relatedArticle;
    }

    public RelatedArticle getRelatedArticle() {
        return relatedArticle;
    }

    public String getTitle() {
        return relatedArticle.getTitle();
    }

    public String getAuthor() {
        return relatedArticle.getAuthorname();
    }

    public String getAuthorTitle() {
        return relatedArticle.getAuthortitle();
    }

    /** The section code without the commas the lists put around it. */
    public String getSection() {
        return relatedArticle.getSection().replace(",", "");
    }

    /** The country of the article's section, e.g. "hk". */
    public String getNation() {
        return SectionCodeMap.getCountry(getSection());
    }

    public int getPosition() {
        return relatedArticle.getPosition();
    }
}
