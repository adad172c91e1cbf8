package oncc.packages.jsondata.luxury;

/**
 * One entry of {cate}_articleOrderList.js. thumbnail and link are relative to the luxury domain;
 * video is empty when the article has none.
 */
public class LuxuryArticleListData {
    private String articleId;
    private String title;
    private String thumbnail;
    private String link;
    private String video;

    public String getArticleId() {
        return articleId;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getLink() {
        return link;
    }

    public String getVideo() {
        return video;
    }
}
