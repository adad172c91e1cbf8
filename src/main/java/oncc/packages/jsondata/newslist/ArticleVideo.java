/*
 * Pairs an article id with the array of VideoData entries belonging to it, through plain getters
 * and setters with no checks.
 */
package oncc.packages.jsondata.newslist;

public class ArticleVideo {

    private VideoData[] videoData;
    private String articleId;

    public VideoData[] getVideoData() {
        return videoData;
    }

    public void setVideoData(VideoData[] videoData) {
        this.videoData = videoData;
    }

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }
}
