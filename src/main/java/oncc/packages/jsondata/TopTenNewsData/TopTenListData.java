/*
 * Holds a flattened list-entry view of an article. It is built either by one of the constructors
 * or by one of two static factories that copy fields from a RelatedArticle or an Article. The
 * factories build a prefixed link from a base URL and strip commas from the section. They fill
 * priority, eventId and position differently for each source, so entries from the two sources
 * differ in which fields are set. After construction the object is a plain mutable holder, except
 * that the two thumbnail getters rewrite their stored strings when read.
 */
package oncc.packages.jsondata.TopTenNewsData;

import oncc.packages.jsondata.newsrelated.RelatedArticle;

public class TopTenListData {

    /**
     * Only the RelatedArticle factory fills this; both constructors and the Article factory leave
     * it null.
     */
    private RelatedArticle relatedArticle;

    /**
     * Boxed Long that stays null unless a constructor or setId supplies it; neither factory sets
     * it.
     */
    private Long id;

    private String file360;
    private String pubDate;

    private String hasNextPage;

    private String commentaryTitle;

    private String link;

    private String authorname;

    private String displaySite;

    private String section;

    private String articleId;

    private String smallthumbnail;

    private String videoThumbnail;

    private String content;

    private String modTime;

    private String title;

    private String thumbnail;

    private String priority;

    private String editTime;

    private String district;

    /**
     * Primitive, so it is 0 after the no-argument constructor until something assigns it.
     */
    private int thumbnailCount;

    private String video;

    private String authortitle;

    private String eventId;

    private String style;

    private String nation;

    /**
     * Defaults to 0. The RelatedArticle factory copies it from the source, while the Article
     * factory leaves it at 0.
     */
    private int position;

    private String rnEventId;

    /**
     * Copies all 27 arguments straight into fields with no checks; themeColor and relatedArticle
     * stay null.
     */
    public TopTenListData(Long id, String file360, String pubDate, String hasNextPage, String commentaryTitle, String link, String authorname, String displaySite, String section, String articleId, String smallthumbnail, String videoThumbnail, String content, String modTime, String title, String thumbnail, String priority, String editTime, String district, int thumbnailCount, String video, String authortitle, String eventId, String style, String nation, int position, String rnEventId) {
        this.id = id;
        this.file360 = file360;
        this.pubDate = pubDate;
        this.hasNextPage = hasNextPage;
        this.commentaryTitle = commentaryTitle;
        this.link = link;
        this.authorname = authorname;
        this.displaySite = displaySite;
        this.section = section;
        this.articleId = articleId;
        this.smallthumbnail = smallthumbnail;
        this.videoThumbnail = videoThumbnail;
        this.content = content;
        this.modTime = modTime;
        this.title = title;
        this.thumbnail = thumbnail;
        this.priority = priority;
        this.editTime = editTime;
        this.district = district;
        this.thumbnailCount = thumbnailCount;
        this.video = video;
        this.authortitle = authortitle;
        this.eventId = eventId;
        this.style = style;
        this.nation = nation;
        this.position = position;
        this.rnEventId = rnEventId;
    }

    /**
     * Leaves every reference field null and the int fields at 0. The static factories start from
     * this and assign fields one by one.
     */
    public TopTenListData() {

    }

    /**
     * Same as the 27-argument constructor plus themeColor as the last argument; relatedArticle
     * still stays null.
     */
    public TopTenListData(Long id, String file360, String pubDate, String hasNextPage, String commentaryTitle, String link, String authorname, String displaySite, String section, String articleId, String smallthumbnail, String videoThumbnail, String content, String modTime, String title, String thumbnail, String priority, String editTime, String district, int thumbnailCount, String video, String authortitle, String eventId, String style, String nation, int position, String rnEventId, String themeColor) {
        this.id = id;
        this.file360 = file360;
        this.pubDate = pubDate;
        this.hasNextPage = hasNextPage;
        this.commentaryTitle = commentaryTitle;
        this.link = link;
        this.authorname = authorname;
        this.displaySite = displaySite;
        this.section = section;
        this.articleId = articleId;
        this.smallthumbnail = smallthumbnail;
        this.videoThumbnail = videoThumbnail;
        this.content = content;
        this.modTime = modTime;
        this.title = title;
        this.thumbnail = thumbnail;
        this.priority = priority;
        this.editTime = editTime;
        this.district = district;
        this.thumbnailCount = thumbnailCount;
        this.video = video;
        this.authortitle = authortitle;
        this.eventId = eventId;
        this.style = style;
        this.nation = nation;
        this.position = position;
        this.rnEventId = rnEventId;
        this.themeColor = themeColor;
    }

    /**
     * Builds an entry from a related article and keeps a reference to that source object. Values
     * are copied as the getters return them, and id, style, nation, rnEventId and themeColor are
     * left unset.
     */
    public static TopTenListData createTopTenListData(RelatedArticle relatedArticle,String baseUrl){
        TopTenListData data=new TopTenListData();
        data.relatedArticle=relatedArticle;
        data.articleId=relatedArticle.getArticleId();
        data.authorname=relatedArticle.getAuthorname();
        data.authortitle=relatedArticle.getAuthortitle();
        data.commentaryTitle=relatedArticle.getCommentaryTitle();
        data.content=relatedArticle.getContent();
        data.displaySite=relatedArticle.getDisplaySite();
        data.district=relatedArticle.getDistrict();
        data.editTime=relatedArticle.getEditTime();
        data.file360=relatedArticle.getFile360();
        data.smallthumbnail=relatedArticle.getSmallthumbnail();
        data.thumbnail=relatedArticle.getThumbnail();
        data.video=relatedArticle.getVideo();
        data.hasNextPage=relatedArticle.getHasNextPage();
        data.videoThumbnail=relatedArticle.getVideoThumbnail();
        data.video=relatedArticle.getVideo();
        data.thumbnailCount=relatedArticle.getThumbnailCount();
        // Joins baseUrl, "/bkn/" and the source link with no separator handling. With baseUrl
        // "base" and link "news/1.html" the result is "base/bkn/news/1.html", and a null on either
        // side appears as the text "null".
        data.link=baseUrl+"/bkn/"+relatedArticle.getLink();
        data.title=relatedArticle.getTitle();
        data.modTime=relatedArticle.getModTime();
        // Removes every comma, so "a,b," becomes "ab". A null section from the source throws
        // NullPointerException here.
        data.section=relatedArticle.getSection().replace(",","");
        data.pubDate=relatedArticle.getPubDate();
        // Priority is fixed to the text "0" for entries built from related articles.
        data.priority="0";
        // Reads the source's getEventid into eventId. Position is also copied only in this
        // factory.
        data.eventId=relatedArticle.getEventid();
        data.position=relatedArticle.getPosition();
        return data;
    }


    /**
     * Builds an entry from an Article. Unlike the other factory, it does not set relatedArticle,
     * eventId or position, and it takes priority from the article. Calling
     * article.getSmallthumbnail and getThumbnail here also rewrites "//" to "/" inside the source
     * Article's own fields.
     */
    public static TopTenListData createTopTenListData(Article article,String baseUrl){
        TopTenListData data=new TopTenListData();
        data.articleId=article.getArticleId();
        data.authorname=article.getAuthorname();
        data.authortitle=article.getAuthortitle();
        data.commentaryTitle=article.getCommentaryTitle();
        data.content=article.getContent();
        data.displaySite=article.getDisplaySite();
        data.district=article.getDistrict();
        data.editTime=article.getEditTime();
        data.file360=article.getFile360();
        data.smallthumbnail=article.getSmallthumbnail();
        data.thumbnail=article.getThumbnail();
        data.video=article.getVideo();
        data.hasNextPage=article.getHasNextPage();
        data.videoThumbnail=article.getVideoThumbnail();
        data.video=article.getVideo();
        data.thumbnailCount=article.getThumbnailCount();
        // Link is built the same way as in the other factory. The section line below likewise
        // drops commas and throws on a null section.
        data.link=baseUrl+"/bkn/"+article.getLink();
        data.title=article.getTitle();
        data.modTime=article.getModTime();
        data.section=article.getSection().replace(",","");
        data.pubDate=article.getPubDate();
        data.priority=article.getPriority();
        return data;
    }

    /**
     * Set only by the 28-argument constructor or setThemeColor; the factories leave it null.
     */
    private String themeColor;

    public String getThemeColor() {
        return themeColor;
    }

    public void setThemeColor(String themeColor) {
        this.themeColor = themeColor;
    }

    public String getFile360() {
        return file360;
    }

    public void setFile360(String file360) {
        this.file360 = file360;
    }

    public String getPubDate() {
        return pubDate;
    }

    public void setPubDate(String pubDate) {
        this.pubDate = pubDate;
    }

    public String getHasNextPage ()
    {
        return hasNextPage;
    }

    public void setHasNextPage (String hasNextPage)
    {
        this.hasNextPage = hasNextPage;
    }

    public String getCommentaryTitle ()
    {
        return commentaryTitle;
    }

    public void setCommentaryTitle (String commentaryTitle)
    {
        this.commentaryTitle = commentaryTitle;
    }

    public String getLink ()
    {
        return link;
    }

    public void setLink (String link)
    {
        this.link = link;
    }

    public String getAuthorname ()
    {
        return authorname;
    }

    public void setAuthorname (String authorname)
    {
        this.authorname = authorname;
    }

    public String getDisplaySite ()
    {
        return displaySite;
    }

    public void setDisplaySite (String displaySite)
    {
        this.displaySite = displaySite;
    }

    public String getSection ()
    {
        return section;
    }

    public void setSection (String section)
    {
        this.section = section;
    }

    public String getArticleId ()
    {
        return articleId;
    }

    public void setArticleId (String articleId)
    {
        this.articleId = articleId;
    }

    /**
     * Overwrites the field with each "//" replaced by "/" before returning it. For "a//b.jpg" the
     * stored and returned value becomes "a/b.jpg", and a null field is returned as null.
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

    public String getVideoThumbnail ()
    {
        return videoThumbnail;
    }

    public void setVideoThumbnail (String videoThumbnail)
    {
        this.videoThumbnail = videoThumbnail;
    }

    public String getContent ()
    {
        return content;
    }

    public void setContent (String content)
    {
        this.content = content;
    }

    public String getModTime ()
    {
        return modTime;
    }

    public void setModTime (String modTime)
    {
        this.modTime = modTime;
    }

    public String getTitle ()
    {
        return title;
    }

    public void setTitle (String title)
    {
        this.title = title;
    }

    /**
     * Same in-place rewrite as getSmallthumbnail. toString and the setter see the raw value until
     * this getter has run.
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

    public String getPriority ()
    {
        return priority;
    }

    public void setPriority (String priority)
    {
        this.priority = priority;
    }

    public String getEditTime ()
    {
        return editTime;
    }

    public void setEditTime (String editTime)
    {
        this.editTime = editTime;
    }

    public String getDistrict ()
    {
        return district;
    }

    public void setDistrict (String district)
    {
        this.district = district;
    }

    public int getThumbnailCount ()
    {
        return thumbnailCount;
    }

    public void setThumbnailCount (int thumbnailCount)
    {
        this.thumbnailCount = thumbnailCount;
    }

    public String getVideo ()
    {
        return video;
    }

    public void setVideo (String video)
    {
        this.video = video;
    }

    public String getAuthortitle ()
    {
        return authortitle;
    }

    public void setAuthortitle (String authortitle)
    {
        this.authortitle = authortitle;
    }

    /**
     * Lists most fields but not id, eventId, style, nation, position, rnEventId or relatedArticle.
     * It reads the thumbnail fields directly, so they show whatever form is stored at the time.
     */
    @Override
    public String toString(){
        return "ClassPojo [file360 = "+file360+", pubDate = "+pubDate+", hasNextPage = "+hasNextPage+", commentaryTitle = "+commentaryTitle+", link = "+link+", authorname = "+authorname+", displaySite = "+displaySite+", section = "+section+", articleId = "+articleId+", smallthumbnail = "+smallthumbnail+", videoThumbnail = "+videoThumbnail+", content = "+content+", modTime = "+modTime+", title = "+title+", thumbnail = "+thumbnail+", priority = "+priority+", editTime = "+editTime+", district = "+district+", thumbnailCount = "+thumbnailCount+", video = "+video+", authortitle = "+authortitle+", themeColor = "+themeColor+"]";
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getNation() {
        return nation;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getRnEventId() {
        return rnEventId;
    }

    public void setRnEventId(String rnEventId) {
        this.rnEventId = rnEventId;
    }

    /**
     * Non-null only for entries built by the RelatedArticle factory or given a source through the
     * setter.
     */
    public RelatedArticle getRelatedArticle() {
        return relatedArticle;
    }

    public void setRelatedArticle(RelatedArticle relatedArticle) {
        this.relatedArticle = relatedArticle;
    }
}
