package oncc.packages.jsondata.luxury;

/**
 * One tile of the luxury lists: a category on the main page, or an article in a category, whose
 * link is the article's .js content URL.
 */
public class LuxuryListData {
    private String title;
    private String imageurl;
    private String catid;
    private String link;
    private String video;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public String getCatid() {
        return catid;
    }

    public void setCatid(String catid) {
        this.catid = catid;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }
}
