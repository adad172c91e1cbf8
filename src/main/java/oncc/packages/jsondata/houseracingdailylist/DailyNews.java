/*
 * Models one daily-list news item with text, timing, media, link and styling fields, each paired
 * with a getter and setter. Only getThumbnail changes the stored data: it rewrites the thumbnail
 * field in place whenever it is read. toString prints the fields directly, so it shows the
 * rewritten thumbnail only after getThumbnail has run.
 */
package oncc.packages.jsondata.houseracingdailylist;

public class DailyNews {
    private String content;

    private String time;

    private String title;

    private String thumbnail;

    private String videos;

    private String iphone_thumbnail;

    /**
     * Date and photo are ints here, so a missing value reads as 0 rather than null.
     */
    private int date;

    private int photo;

    private String href;

    private String iphone80x50_thumbnail;

    private String themeColor;

    public String getThemeColor() {
        return themeColor;
    }

    public void setThemeColor(String themeColor) {
        this.themeColor = themeColor;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Replaces each "//" with "/" and writes the result back to the field, so later reads and
     * toString see the rewritten value. String.replaceAll treats "//" as a regex that matches two
     * literal slashes, working through non-overlapping pairs from left to right: "img//a.jpg"
     * becomes "img/a.jpg", while "a///b" becomes "a//b" on one call and "a/b" on the next. A null
     * thumbnail is skipped and returned as null.
     */
    public String getThumbnail() {

        if( thumbnail != null ) {
            thumbnail = thumbnail.replaceAll("//", "/");
        }

        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getVideos() {
        return videos;
    }

    public void setVideos(String videos) {
        this.videos = videos;
    }

    public String getIphone_thumbnail() {
        return iphone_thumbnail;
    }

    public void setIphone_thumbnail(String iphone_thumbnail) {
        this.iphone_thumbnail = iphone_thumbnail;
    }

    public int getDate() {
        return date;
    }

    public void setDate(int date) {
        this.date = date;
    }

    public int getPhoto() {
        return photo;
    }

    public void setPhoto(int photo) {
        this.photo = photo;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    /**
     * divType is declared apart from the other fields, but it is read and written like them and is
     * included in toString.
     */
    private String divType;


    public String getIphone80x50_thumbnail() {
        return iphone80x50_thumbnail;
    }

    public String getDivType() {
        return divType;
    }

    public void setDivType(String divType) {
        this.divType = divType;
    }

    public void setIphone80x50_thumbnail(String iphone80x50_thumbnail) {
        this.iphone80x50_thumbnail = iphone80x50_thumbnail;
    }

    /**
     * Reads the thumbnail field directly, so it prints the unrewritten value until getThumbnail
     * has been called at least once.
     */
    @Override
    public String toString() {
        return "DailyNews{" +
                "content='" + content + '\'' +
                ", time='" + time + '\'' +
                ", title='" + title + '\'' +
                ", thumbnail='" + thumbnail + '\'' +
                ", videos='" + videos + '\'' +
                ", iphone_thumbnail='" + iphone_thumbnail + '\'' +
                ", date=" + date +
                ", photo=" + photo +
                ", href='" + href + '\'' +
                ", iphone80x50_thumbnail='" + iphone80x50_thumbnail + '\'' +
                ", themeColor='" + themeColor + '\'' +
                ", divType='" + divType + '\'' +
                '}';
    }
}
