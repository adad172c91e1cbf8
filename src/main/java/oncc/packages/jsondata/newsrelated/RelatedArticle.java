/*
 * Carries one related-article entry, built by the all-fields constructor, by the no-argument
 * constructor plus setters, or by create, which copies a FocusNews list item and adds an event ID
 * and position. create leaves hasNextPage, videoThumbnail, authorThumbnail, id and isRead at their
 * defaults. It also puts the same thumbnail path into both thumbnail fields. The two thumbnail
 * getters rewrite their field on each read, so reading them changes state. toString reports the
 * fields copied from the feed but leaves out id, Eventid, position, authorThumbnail and isRead.
 */
package oncc.packages.jsondata.newsrelated;

import oncc.packages.common.StringManager;
import oncc.packages.jsondata.newslist.FocusNews;

public class RelatedArticle {
    private String file360;
    private String pubDate;
    /**
     * Kept as a string rather than a boolean. create always sets it to null, so only the full
     * constructor or setHasNextPage give it a value.
     */
    private String hasNextPage;
    private String commentaryTitle;
    private String link;
    private String authorname;
    private String displaySite;
    private String section;
    private String articleId;
    /**
     * create fills this field and thumbnail with the same getThumbnailPath value, and both getters
     * collapse doubled slashes before returning.
     */
    private String smallthumbnail;
    private String videoThumbnail;
    private String content;
    private String modTime;
    private String title;
    private String thumbnail;
    private String editTime;
    private String district;
    /**
     * In create the count passes through StringManager.optInt to become an int. It is zero after
     * the no-argument constructor.
     */
    private int thumbnailCount;
    private String video;
    private String authortitle;
    private String authorThumbnail;
    /**
     * Defaults to false. create never sets it, so read state comes only from the full constructor
     * or setIsRead.
     */
    private boolean isRead;

    /**
     * Boxed so it can be null. It stays null after create and is set only by the full constructor
     * or setId.
     */
    private Long id;
    /**
     * The field name is upper-case, and its accessors are getEventid and setEventid. create stores
     * its eventId argument here unchanged.
     */
    private String Eventid;
    /**
     * Copied from create's position argument; nothing here checks its range.
     */
    private int position;

    /**
     * Assigns every parameter to the field of the same name, with no null checks or normalisation.
     * Thumbnail slashes are tidied only later, when the getters run.
     */
    public RelatedArticle(String file360,String pubDate,String hasNextPage,String commentaryTitle,String link,String authorname,
    String displaySite,String section,String articleId,String smallthumbnail,String videoThumbnail,String content,String modTime,
    String title,String thumbnail,String editTime,String district,int thumbnailCount,String video,String authortitle,String authorThumbnail,
    boolean isRead,Long id,String Eventid,int position){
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
        this.editTime = editTime;
        this.district = district;
        this.thumbnailCount = thumbnailCount;
        this.video = video;
        this.authortitle = authortitle;
        this.authorThumbnail = authorThumbnail;
        this.isRead = isRead;

        this.id = id;
        this.Eventid = Eventid;
        this.position = position;
    }

    /**
     * Leaves every String and the Long id null, the ints 0 and isRead false; create starts from
     * this state.
     */
    public RelatedArticle (){}

    /**
     * Builds an entry from a FocusNews item through the setters; items must be non-null because
     * its getters are called at once. commentary maps to commentaryTitle, getThumbnailPath feeds
     * both thumbnail fields, and eventId and position come from the caller.
     */
    public static RelatedArticle create(final FocusNews items, String eventId, int position) {
        RelatedArticle relatedArticle = new RelatedArticle();
        relatedArticle.setFile360(items.getFile360());
        relatedArticle.setPubDate(items.getPubDate());
        // This explicit null, like those for videoThumbnail and authorThumbnail below, keeps these
        // fields empty in every entry create returns.
        relatedArticle.setHasNextPage(null);
        relatedArticle.setCommentaryTitle(items.getCommentary());
        relatedArticle.setLink(items.getLink());
        relatedArticle.setAuthorname(items.getAuthorName());
        relatedArticle.setDisplaySite(items.getDisplaySite());
        relatedArticle.setSection(items.getSection());
        relatedArticle.setArticleId(items.getArticleId());
        relatedArticle.setSmallthumbnail(items.getThumbnailPath());
        relatedArticle.setVideoThumbnail(null);
        relatedArticle.setContent(items.getContent());
        relatedArticle.setModTime(items.getModTime());
        relatedArticle.setTitle(items.getTitle());
        relatedArticle.setThumbnail(items.getThumbnailPath());
        relatedArticle.setEditTime(items.getEditTime());
        relatedArticle.setDistrict(items.getDistrict());
        // StringManager.optInt turns the FocusNews count into the int this field needs.
        relatedArticle.setThumbnailCount(StringManager.optInt(items.getThumbnailCount()));
        relatedArticle.setVideo(items.getVideo());
        relatedArticle.setAuthortitle(items.getAuthorTitle());
        relatedArticle.setAuthorThumbnail(null);
        relatedArticle.setEventid(eventId);
        relatedArticle.setPosition(position);
        return relatedArticle;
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

    public String getHasNextPage() {
        return hasNextPage;
    }

    public void setHasNextPage(String hasNextPage) {
        this.hasNextPage = hasNextPage;
    }

    public String getCommentaryTitle() {
        return commentaryTitle;
    }

    public void setCommentaryTitle(String commentaryTitle) {
        this.commentaryTitle = commentaryTitle;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getAuthorname() {
        return authorname;
    }

    public void setAuthorname(String authorname) {
        this.authorname = authorname;
    }

    public String getDisplaySite() {
        return displaySite;
    }

    public void setDisplaySite(String displaySite) {
        this.displaySite = displaySite;
    }

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    /**
     * Rewrites the stored field, not just the return value: each pair of slashes becomes one, so
     * long runs shrink further on later reads. Example: "a////b" is stored and returned as "a//b"
     * on the first call and "a/b" on the second. A null field is returned unchanged.
     */
    public String getSmallthumbnail() {

        if (smallthumbnail != null) {
            this.smallthumbnail = smallthumbnail.replaceAll("//", "/");
        }

        return smallthumbnail;
    }

    public void setSmallthumbnail(String smallthumbnail) {
        this.smallthumbnail = smallthumbnail;
    }

    public String getVideoThumbnail() {
        return videoThumbnail;
    }

    public void setVideoThumbnail(String videoThumbnail) {
        this.videoThumbnail = videoThumbnail;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getModTime() {
        return modTime;
    }

    public void setModTime(String modTime) {
        this.modTime = modTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Same in-place rewrite as getSmallthumbnail, so toString shows the normalised value only
     * after this getter has run.
     */
    public String getThumbnail() {

        if (thumbnail != null) {
            this.thumbnail = thumbnail.replaceAll("//", "/");
        }

        return this.thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getEditTime() {
        return editTime;
    }

    public void setEditTime(String editTime) {
        this.editTime = editTime;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public int getThumbnailCount() {
        return thumbnailCount;
    }

    public void setThumbnailCount(int thumbnailCount) {
        this.thumbnailCount = thumbnailCount;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getAuthortitle() {
        return authortitle;
    }

    public void setAuthortitle(String authortitle) {
        this.authortitle = authortitle;
    }

    @Override
    public String toString() {
        // Reads the fields directly, so thumbnails appear as last stored, without the getters'
        // slash rewrite.
        return "ClassPojo [file360 = " + file360 + ", pubDate = " + pubDate + ", hasNextPage = " + hasNextPage + ", commentaryTitle = " + commentaryTitle + ", link = " + link + ", authorname = " + authorname + ", displaySite = " + displaySite + ", section = " + section + ", articleId = " + articleId + ", smallthumbnail = " + smallthumbnail + ", videoThumbnail = " + videoThumbnail + ", content = " + content + ", modTime = " + modTime + ", title = " + title + ", thumbnail = " + thumbnail + ", editTime = " + editTime + ", district = " + district + ", thumbnailCount = " + thumbnailCount + ", video = " + video + ", authortitle = " + authortitle + "]";
    }

    public String getEventid() {
        return Eventid;
    }

    public void setEventid(String eventid) {
        Eventid = eventid;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAuthorThumbnail() {
        return authorThumbnail;
    }

    public void setAuthorThumbnail(String authorThumbnail) {
        this.authorThumbnail = authorThumbnail;
    }

    public boolean getIsRead() {
        return isRead;
    }

    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }
}
