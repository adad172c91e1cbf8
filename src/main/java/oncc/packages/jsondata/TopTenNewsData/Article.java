/*
 * Carries one article record's fields as plain properties with getters and setters, for data
 * mapped in from elsewhere. Apart from the two thumbnail getters, every accessor simply reads or
 * writes its field, so the object enforces no rules beyond what callers store in it. toString
 * prints every field, including id, which has no accessor here. It also expands the subSection
 * array element by element.
 */
package oncc.packages.jsondata.TopTenNewsData;

import java.util.Arrays;

import oncc.packages.jsondata.newslist.SubSection;

public class Article{
    public String getFile360() {
        return file360;
    }

    public void setFile360(String file360) {
        this.file360 = file360;
    }

    /**
     * Boxed Long, so it stays null until it is filled. Nothing in this class reads it except
     * toString.
     */
    private Long id;
    private String file360;
    private String pubDate;
    /**
     * Nested sections reuse the newslist SubSection type, and the array is null until it is set.
     */
    private SubSection[] subSection;

    public String getPubDate() {
        return pubDate;
    }

    public void setPubDate(String pubDate) {
        this.pubDate = pubDate;
    }

    public SubSection[] getSubSection() {
        return subSection;
    }

    public void setSubSection(SubSection[] subSection) {
        this.subSection = subSection;
    }

    /**
     * Held as text, not as a boolean; no parsing of its value happens here.
     */
    private String hasNextPage;

    public String getHasNextPage ()
    {
        return hasNextPage;
    }

    public void setHasNextPage (String hasNextPage)
    {
        this.hasNextPage = hasNextPage;
    }

    private String commentaryTitle;

    public String getCommentaryTitle ()
    {
        return commentaryTitle;
    }

    public void setCommentaryTitle (String commentaryTitle)
    {
        this.commentaryTitle = commentaryTitle;
    }

    private String link;

    public String getLink ()
    {
        return link;
    }

    public void setLink (String link)
    {
        this.link = link;
    }

    private String authorname;

    public String getAuthorname ()
    {
        return authorname;
    }

    public void setAuthorname (String authorname)
    {
        this.authorname = authorname;
    }

    private String displaySite;

    public String getDisplaySite ()
    {
        return displaySite;
    }

    public void setDisplaySite (String displaySite)
    {
        this.displaySite = displaySite;
    }

    private String section;
    public String getSection ()
    {
        return section;
    }

    public void setSection (String section)
    {
        this.section = section;
    }

    private String articleId;

    public String getArticleId ()
    {
        return articleId;
    }

    public void setArticleId (String articleId)
    {
        this.articleId = articleId;
    }

    private String smallthumbnail;

    /**
     * Rewrites the stored field, not just the returned value: each "//" becomes "/", scanning left
     * to right without overlap. For "img//a.jpg" the result is "img/a.jpg". For "a///b" the first
     * call gives "a//b" and a second call gives "a/b", so the value can change from one call to
     * the next. A null field is left null.
     */
    public String getSmallthumbnail ()
    {
        if(smallthumbnail!=null)
        {
            this.smallthumbnail=this.smallthumbnail.replaceAll("//", "/");
        }

        return this.smallthumbnail;
    }

    public void setSmallthumbnail (String smallthumbnail)
    {
        this.smallthumbnail = smallthumbnail;
    }

    private String videoThumbnail;

    public String getVideoThumbnail ()
    {
        return videoThumbnail;
    }

    public void setVideoThumbnail (String videoThumbnail)
    {
        this.videoThumbnail = videoThumbnail;
    }

    private String content;

    public String getContent ()
    {
        return content;
    }

    public void setContent (String content)
    {
        this.content = content;
    }

    private String modTime;

    public String getModTime ()
    {
        return modTime;
    }

    public void setModTime (String modTime)
    {
        this.modTime = modTime;
    }

    private String title;

    public String getTitle ()
    {
        return title;
    }

    public void setTitle (String title)
    {
        this.title = title;
    }

    private String thumbnail;

    /**
     * Same in-place "//" to "/" rewrite as getSmallthumbnail. The setter stores the raw value
     * again, so the rewrite applies only once this getter runs.
     */
    public String getThumbnail ()
    {
        if(thumbnail!=null)
        {
            this.thumbnail = this.thumbnail.replaceAll("//", "/");
        }
        return this.thumbnail;
    }

    public void setThumbnail (String thumbnail)
    {
        this.thumbnail = thumbnail;
    }

    private String priority;

    public String getPriority ()
    {
        return priority;
    }

    public void setPriority (String priority)
    {
        this.priority = priority;
    }

    private String editTime;

    public String getEditTime ()
    {
        return editTime;
    }

    public void setEditTime (String editTime)
    {
        this.editTime = editTime;
    }

    private String district;

    public String getDistrict ()
    {
        return district;
    }

    public void setDistrict (String district)
    {
        this.district = district;
    }

    /**
     * Primitive int, so an absent value reads as 0 rather than null.
     */
    private int thumbnailCount;

    public int getThumbnailCount ()
    {
        return thumbnailCount;
    }

    public void setThumbnailCount (int thumbnailCount)
    {
        this.thumbnailCount = thumbnailCount;
    }

    private String video;

    public String getVideo ()
    {
        return video;
    }

    public void setVideo (String video)
    {
        this.video = video;
    }

    private String authortitle;

    public String getAuthortitle ()
    {
        return authortitle;
    }

    public void setAuthortitle (String authortitle)
    {
        this.authortitle = authortitle;
    }

    /**
     * themeColor, eventId and divType follow the same plain get/set pattern and pass through
     * unchanged.
     */
    private String themeColor;

    public String getThemeColor() {
        return themeColor;
    }

    public void setThemeColor(String themeColor) {
        this.themeColor = themeColor;
    }

    private String eventId;

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }


    private String divType;

    public String getDivType() {
        return divType;
    }

    public void setDivType(String divType) {
        this.divType = divType;
    }


    /**
     * Reads fields directly, so smallthumbnail and thumbnail print raw or rewritten depending on
     * whether their getters ran first. Arrays.toString prints the subSection elements, or "null"
     * for a null array.
     */
    @Override
    public String toString()
    {
        return "Article{" +
                "id=" + id +
                ", file360='" + file360 + '\'' +
                ", pubDate='" + pubDate + '\'' +
                ", subSection=" + Arrays.toString(subSection) +
                ", hasNextPage='" + hasNextPage + '\'' + ", commentaryTitle='" + commentaryTitle + '\'' + ", link='" + link + '\'' + ", authorname='" + authorname + '\'' + ", displaySite='" + displaySite + '\'' + ", section='" + section + '\'' + ", articleId='" + articleId + '\'' + ", smallthumbnail='" + smallthumbnail + '\'' + ", videoThumbnail='" + videoThumbnail + '\'' + ", content='" + content + '\'' + ", modTime='" + modTime + '\'' + ", title='" + title + '\'' + ", thumbnail='" + thumbnail + '\'' + ", priority='" + priority + '\'' + ", editTime='" + editTime + '\'' + ", district='" + district + '\'' + ", thumbnailCount=" + thumbnailCount + ", video='" + video + '\'' + ", authortitle='" + authortitle + '\'' + ", eventId='" + eventId + '\'' + ", themeColor='"+themeColor+'\''+", divType='" + divType + '\'' + '}';
    }
}
