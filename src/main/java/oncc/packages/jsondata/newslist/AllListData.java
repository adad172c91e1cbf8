/*
 * Holds the fields of one news list entry as strings, with getters and setters that store them as
 * given. A few getters reshape values on read: section is reduced to its digits, and thumbnail
 * paths have doubled slashes collapsed and written back into the field. The ad and total-hit flags
 * are decided by AppUtils from the raw text. hasNextPage can be set from a Boolean or from text.
 * Because some getters rewrite fields, what toString prints depends on whether they ran first.
 */
package oncc.packages.jsondata.newslist;

import java.util.Arrays;

import oncc.packages.util.AppUtils;

public class AllListData {

    private String pubDate;
    private SubSection[] subSection;
    /**
     * Primitive, so it reads false until one of the setters runs.
     */
    private boolean hasNextPage;
    private String link;
    private String eventstatus;
    private String displaySite;
    private String eventid;
    private String section;
    private String articleId;
    private String smallthumbnail;
    private String modTime;
    private String title;
    private String thumbnail;
    private String pageNo;
    private String editTime;
    private String thumbnailCount;
    private String video;
    private String eventname;
    private String themeColor;
    public String fullFocusPhoto;
    protected String fullFocusPhotoWidth;
    protected String fullFocusPhotoHeight;
    private String iconId;
    private String iconColor;
    private String highlight_layout;
    private String list_layout;
    private String divType;
    private String adlogo;
    private String isTotalHitFilter;
    private String hdenlarge;
    private String hdthumbnail;

    /**
     * Only forwards the raw adlogo text to AppUtils, which makes the decision; the field is null
     * if it was never filled.
     */
    public boolean isAdLogo() {
        return AppUtils.isAdLogo(adlogo);
    }

    /**
     * Same delegation as isAdLogo, this time for the isTotalHitFilter text; the field and this
     * method share a name, which Java allows.
     */
    public boolean isTotalHitFilter() {
        return AppUtils.isTotalHitFilter(isTotalHitFilter);
    }

    public String getFullFocusPhoto() {
        return fullFocusPhoto;
    }

    public String getFullFocusPhotoWidth() {
        return fullFocusPhotoWidth;
    }

    public String getFullFocusPhotoHeight() {
        return fullFocusPhotoHeight;
    }

    public String getThemeColor() {
        return themeColor;
    }

    public void setThemeColor(String themeColor) {
        this.themeColor = themeColor;
    }

    public String getHighlight_layout() {
        return highlight_layout;
    }

    public void setHighlight_layout(String highlight_layout) {
        this.highlight_layout = highlight_layout;
    }

    public String getList_layout() {
        return list_layout;
    }

    public void setList_layout(String list_layout) {
        this.list_layout = list_layout;
    }

    /**
     * One of two setHasNextPage overloads. This one unboxes the Boolean into the primitive field,
     * so the argument must not be null.
     */
    public void setHasNextPage(Boolean hasNextPage) {
        this.hasNextPage = hasNextPage;
    }

    public String getIconId() {
        return iconId;
    }

    public void setIconId(String iconId) {
        this.iconId = iconId;
    }

    public String getIconColor() {
        return iconColor;
    }

    public void setIconColor(String iconColor) {
        this.iconColor = iconColor;
    }

    public String getPubDate() {
        return pubDate;
    }

    public void setPubDate(String pubDate) {
        this.pubDate = pubDate;
    }

    /**
     * Returns the stored array reference itself, so changes made by the caller show in this
     * object.
     */
    public SubSection[] getSubSection() {
        return subSection;
    }

    public void setSubSection(SubSection[] subSection) {
        this.subSection = subSection;
    }

    /**
     * Autoboxes the primitive, so it never returns null even though the return type allows it.
     */
    public Boolean getHasNextPage() {
        return hasNextPage;
    }

    /**
     * Boolean.parseBoolean yields true only for "true" in any letter case; null, empty or other
     * text such as "1" or "yes" gives false.
     */
    public void setHasNextPage(String hasNextPage) {
        this.hasNextPage = Boolean.parseBoolean(hasNextPage);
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

    public String getDisplaySite() {
        return displaySite;
    }

    public void setDisplaySite(String displaySite) {
        this.displaySite = displaySite;
    }

    public String getEventid() {
        return eventid;
    }

    public void setEventid(String eventid) {
        this.eventid = eventid;
    }

    /**
     * Strips every non-digit, so "s12a" becomes "12" and a value with no digits becomes empty.
     * section must be set before this call because replaceAll runs on it directly. The field
     * itself keeps its raw value.
     */
    public String getSection() {
        return section.replaceAll("\\D", "");// 去非數字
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

    public String getSmallthumbnail() {
        // Collapses each pair of slashes into one, so "img//a.jpg" becomes "img/a.jpg", and stores
        // the result back into the field. A null value is returned unchanged.
        if (smallthumbnail != null) {
            smallthumbnail = smallthumbnail.replaceAll("//", "/");
        }
        return smallthumbnail;
    }

    public void setSmallthumbnail(String smallthumbnail) {
        this.smallthumbnail = smallthumbnail;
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

    public String getThumbnail() {
        // Same in-place slash collapsing as getSmallthumbnail.
        if (thumbnail != null) {
            thumbnail = thumbnail.replaceAll("//", "/");
        }
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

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

    public String getThumbnailCount() {
        return thumbnailCount;
    }

    public void setThumbnailCount(String thumbnailCount) {
        this.thumbnailCount = thumbnailCount;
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

    public String getHdenlarge() {
        return hdenlarge;
    }

    public void setHdenlarge(String hdenlarge) {
        this.hdenlarge = hdenlarge;
    }

    public String getHdthumbnail() {
        return hdthumbnail;
    }

    public void setHdthumbnail(String hdthumbnail) {
        this.hdthumbnail = hdthumbnail;
    }

    /**
     * Prints subSection through Arrays.toString so its elements appear. section and the thumbnails
     * are printed as currently stored, which is raw unless their getters have already rewritten
     * them. The fullFocusPhoto fields, adlogo, isTotalHitFilter, hdenlarge and hdthumbnail are
     * left out.
     */
    @Override
    public String toString() {
        return "AllListData{" +
                "pubDate='" + pubDate + '\'' +
                ", subSection=" + Arrays.toString(subSection) +
                ", hasNextPage=" + hasNextPage +
                ", link='" + link + '\'' +
                ", eventstatus='" + eventstatus + '\'' +
                ", displaySite='" + displaySite + '\'' +
                ", eventid='" + eventid + '\'' +
                ", section='" + section + '\'' +
                ", articleId='" + articleId + '\'' +
                ", smallthumbnail='" + smallthumbnail + '\'' +
                ", modTime='" + modTime + '\'' +
                ", title='" + title + '\'' +
                ", thumbnail='" + thumbnail + '\'' +
                ", pageNo='" + pageNo + '\'' +
                ", editTime='" + editTime + '\'' +
                ", thumbnailCount='" + thumbnailCount + '\'' +
                ", video='" + video + '\'' +
                ", eventname='" + eventname + '\'' +
                ", iconId='" + iconId + '\'' +
                ", iconColor='" + iconColor + '\'' +
                ", highlight_layout='" + highlight_layout + '\'' +
                ", list_layout='" + list_layout + '\'' +
                ", themeColor='" + themeColor + '\'' +
                ", divType='" + divType + '\'' +
                '}';
    }
}
