/*
 * Holds one list item as plain string fields, read through getters and set through setters. A few
 * getters reshape the value on read. The section getter keeps only its digits. The two thumbnail
 * getters collapse double slashes and write the result back into the field. The ad-logo and
 * total-hit flags are judged by AppUtils rather than returned raw. toString prints every field
 * except the ad logo, the total-hit flag and the two hd images.
 */
package oncc.packages.jsondata.commlist;

import oncc.packages.util.AppUtils;

public class Comm_List_Data {
    /**
     * Raw flag text with no setter or plain getter in this class; it is only read through
     * isAdLogo.
     */
    private String adlogo;
    /**
     * Field and method share the name isTotalHitFilter, which Java allows; the field is only read
     * through that method.
     */
    private String isTotalHitFilter;
    private String pubDate;
    private String hdenlarge;
    private String hasNextPage;
    private String link;
    private String eventstatus;
    private String authorname;
    private String eventid;
    private String displaySite;
    private String section;
    private String articleId;
    private String smallthumbnail; //小圖 91圖
    private String content;
    private String modTime;
    private String title;
    private String thumbnail; //text list view 裡面的圖
    private String commentary;
    private String pageNo;
    private String editTime;
    private String district;
    private String authortitle;
    private String video;
    private String eventname;
    private String themeColor;
    private String hdthumbnail; //css 裡面的圖
    private String divType;

    /**
     * Returns whatever AppUtils.isAdLogo decides for the raw text, passing it on without any null
     * check here.
     */
    public boolean isAdLogo() {
        return AppUtils.isAdLogo(adlogo);
    }

    public boolean isTotalHitFilter() {
        return AppUtils.isTotalHitFilter(isTotalHitFilter);
    }

    /**
     * hdenlarge and hdthumbnail have getters but no setters in this class.
     */
    public String getHdenlarge() {
        return hdenlarge;
    }

    public String getHdthumbnail() {
        return hdthumbnail;
    }

    public String getThemeColor() {
        return themeColor;
    }

    public void setThemeColor(String themeColor) {
        this.themeColor = themeColor;
    }

    public String getPubDate() {
        return pubDate;
    }

    public void setPubDate(String pubDate) {
        this.pubDate = pubDate;
    }

    /**
     * Kept as text; nothing in this class parses it into a boolean.
     */
    public String getHasNextPage() {
        return hasNextPage;
    }

    public void setHasNextPage(String hasNextPage) {
        this.hasNextPage = hasNextPage;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getEventstatus() {
        return eventstatus;
    }

    public void setEventstatus(String eventstatus) {
        this.eventstatus = eventstatus;
    }

    public String getAuthorname() {
        return authorname;
    }

    public void setAuthorname(String authorname) {
        this.authorname = authorname;
    }

    public String getEventid() {
        return eventid;
    }

    public void setEventid(String eventid) {
        this.eventid = eventid;
    }

    public String getDisplaySite() {
        return displaySite;
    }

    public void setDisplaySite(String displaySite) {
        this.displaySite = displaySite;
    }

    /**
     * Removes every non-digit character from the stored value without changing the field. For
     * example, "sec12a" becomes "12", and a value with no digits at all yields an empty string.
     */
    public String getSection() {
        // only get digital
        return section.replaceAll("\\D", "");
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
     * Each call replaces non-overlapping "//" pairs with "/" and saves the result, so "a//b.jpg"
     * becomes "a/b.jpg". A run of three slashes becomes two and needs a second call to reach one.
     * Because the field itself changes, toString after this getter shows the collapsed value.
     */
    public String getSmallthumbnail() {
        if(null != smallthumbnail){
            smallthumbnail = smallthumbnail.replaceAll("//","/");
        }
        return smallthumbnail;
    }

    public void setSmallthumbnail(String smallthumbnail) {
        this.smallthumbnail = smallthumbnail;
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
     * Same rewrite as the small thumbnail: pairs of slashes collapse and the field keeps the new
     * value, so later reads and toString see it.
     */
    public String getThumbnail() {
        if(null !=  thumbnail){
            thumbnail = thumbnail.replaceAll("//","/");
        }
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getCommentary() {
        return commentary;
    }

    public void setCommentary(String commentary) {
        this.commentary = commentary;
    }

    /**
     * Page number stays a string, as received or set; no numeric check is made.
     */
    public String getPageNo() {
        return pageNo;
    }

    public void setPageNo(String pageNo) {
        this.pageNo = pageNo;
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

    public String getAuthortitle() {
        return authortitle;
    }

    public void setAuthortitle(String authortitle) {
        this.authortitle = authortitle;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getEventname() {
        return eventname;
    }

    public void setEventname(String eventname) {
        this.eventname = eventname;
    }

    public String getDivType() {
        return divType;
    }

    public void setDivType(String divType) {
        this.divType = divType;
    }

    /**
     * The output follows field order but skips adlogo, isTotalHitFilter, hdenlarge and
     * hdthumbnail. Thumbnail values appear as last stored, which may already be collapsed by their
     * getters.
     */
    @Override
    public String toString() {
        return "Comm_List_Data{" +
                "pubDate='" + pubDate + '\'' +
                ", hasNextPage='" + hasNextPage + '\'' +
                ", link='" + link + '\'' +
                ", eventstatus='" + eventstatus + '\'' +
                ", authorname='" + authorname + '\'' +
                ", eventid='" + eventid + '\'' +
                ", displaySite='" + displaySite + '\'' +
                ", section='" + section + '\'' +
                ", articleId='" + articleId + '\'' +
                ", smallthumbnail='" + smallthumbnail + '\'' +
                ", content='" + content + '\'' +
                ", modTime='" + modTime + '\'' +
                ", title='" + title + '\'' +
                ", thumbnail='" + thumbnail + '\'' +
                ", commentary='" + commentary + '\'' +
                ", pageNo='" + pageNo + '\'' +
                ", editTime='" + editTime + '\'' +
                ", district='" + district + '\'' +
                ", authortitle='" + authortitle + '\'' +
                ", video='" + video + '\'' +
                ", eventname='" + eventname + '\'' +
                ", themeColor='" + themeColor + '\'' +
                ", divType='" + divType + '\'' +
                '}';
    }
}
