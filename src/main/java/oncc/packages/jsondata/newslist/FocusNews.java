/*
 * Holds one focus news item as a flat set of mostly string fields, each read and written through a
 * plain getter and setter pair, plus nested subsection and keyword arrays. A few accessors do more
 * than return a field. getSection keeps only the digits of the stored section, and isAdLogo and
 * isTotalHitFilter hand their raw strings to AppUtils to get booleans. The special-highlight flag
 * is reachable through two getter and setter pairs that share one field. Several fields have no
 * setter here, and toString prints most fields but not all of them.
 */
package oncc.packages.jsondata.newslist;

import java.util.Arrays;

import oncc.packages.jsondata.content.Keyword;
import oncc.packages.util.AppUtils;

public class FocusNews {
    private String link;
    private String eventstatus;
    private String photoGroupId1;
    private String eventid;
    private String articleId;
    private String modTime;
    private String title;
    private String commentary;
    private String editTime;
    private String thumbnailCount;
    private String thumbnailPath;
    private String video;
    private String pubDate;
    private String list_layout;
    /**
     * Stored and returned by reference, with no copy on set or get, so the caller's array and this
     * object share elements.
     */
    private SubSection[] subSection;
    /**
     * Primitive, so it is false until set. Both isSpecialHighlight with setSpecialHighlight and
     * getIsSpecialHighlight with setIsSpecialHighlight read and write this one field, so a write
     * through either pair is seen by both getters.
     */
    private boolean isSpecialHighlight;
    private String specialHighlightPriority;
    private String highlightPriority;
    private String highlight_layout;
    private String photoId1;
    private String displaySite;
    /**
     * Kept exactly as given. Only getSection filters it, while toString prints this raw value.
     */
    private String section;
    private String metaID;
    private String content;
    private String photoCaption1;
    private String eventname;
    private String iconId;
    private String iconColor;
    private String displayPhotoNo;
    private String authorName;
    private String authorTitle;
    private String file360;
    private String district;
    private String themeColor;
    /**
     * The three full-focus photo fields are protected and have getters but no setters in this
     * class. They can therefore be assigned only from this package, a subclass, or code that
     * writes fields directly.
     */
    protected String fullFocusPhoto;
    protected String fullFocusPhotoWidth;
    protected String fullFocusPhotoHeight;
    /**
     * Like subSection, this array is kept by reference and toString prints it element by element.
     */
    private Keyword[] keyword;
    private String divType;

    private String hdthumbnail;
    private String hdenlarge;
    /**
     * Raw string form of the total-hit filter flag. getIsTotalHitFilter returns it unchanged, and
     * isTotalHitFilter turns it into a boolean through AppUtils.
     */
    private String isTotalHitFilter;

    /**
     * Reads the adlogo field declared further down. The whole rule for turning that string into a
     * boolean sits in AppUtils.isAdLogo, so changing how the value is read means changing that
     * helper.
     */
    public boolean isAdLogo() {
        return AppUtils.isAdLogo(adlogo);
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

    public Keyword[] getKeyword() {
        return keyword;
    }

    public void setKeyword(Keyword[] keyword) {
        this.keyword = keyword;
    }

    /**
     * Declared after its only reader isAdLogo, which Java allows. This class has no setter for it
     * and never assigns it, so isAdLogo receives null unless something outside these setters fills
     * the field.
     */
    private String adlogo;


    public String getFile360() {
        return file360;
    }

    public void setFile360(String file360) {
        this.file360 = file360;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public boolean isSpecialHighlight() {
        return isSpecialHighlight;
    }

    public void setSpecialHighlight(boolean specialHighlight) {
        isSpecialHighlight = specialHighlight;
    }

    public String getSpecialHighlightPriority() {
        return specialHighlightPriority;
    }

    public void setSpecialHighlightPriority(String specialHighlightPriority) {
        this.specialHighlightPriority = specialHighlightPriority;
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

    public String getPhotoGroupId1() {
        return photoGroupId1;
    }

    public void setPhotoGroupId1(String photoGroupId1) {
        this.photoGroupId1 = photoGroupId1;
    }

    public String getEventid() {
        return eventid;
    }

    public void setEventid(String eventid) {
        this.eventid = eventid;
    }

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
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

    public String getCommentary() {
        return commentary;
    }

    public void setCommentary(String commentary) {
        this.commentary = commentary;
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

    public String getPubDate() {
        return pubDate;
    }

    public void setPubDate(String pubDate) {
        this.pubDate = pubDate;
    }

    public String getList_layout() {
        return list_layout;
    }

    public void setList_layout(String list_layout) {
        this.list_layout = list_layout;
    }

    public SubSection[] getSubSection() {
        return subSection;
    }

    public void setSubSection(SubSection[] subSection) {
        this.subSection = subSection;
    }

    /**
     * Second accessor pair for the same flag, using the is-prefixed property name. It returns
     * exactly what isSpecialHighlight() returns.
     */
    public boolean getIsSpecialHighlight() {
        return isSpecialHighlight;
    }

    public void setIsSpecialHighlight(boolean specialHighlight) {
        isSpecialHighlight = specialHighlight;
    }

    public String getHighlightPriority() {
        return highlightPriority;
    }

    public void setHighlightPriority(String highlightPriority) {
        this.highlightPriority = highlightPriority;
    }

    public String getPhotoId1() {
        return photoId1;
    }

    public void setPhotoId1(String photoId1) {
        this.photoId1 = photoId1;
    }

    public String getDisplaySite() {
        return displaySite;
    }

    public void setDisplaySite(String displaySite) {
        this.displaySite = displaySite;
    }

    /**
     * Removes every non-digit character with the regex \D. A stored value such as "news12b"
     * therefore gives "12", and a value with no digits gives an empty string. The field is
     * dereferenced directly, so calling this while section is null throws NullPointerException.
     */
    public String getSection() {
        return section.replaceAll("\\D", "");
    }

    public void setSection(String section) {
        this.section = section;
    }

    public String getHighlight_layout() {
        return highlight_layout;
    }

    public void setHighlight_layout(String highlight_layout) {
        this.highlight_layout = highlight_layout;
    }

    public String getMetaID() {
        return metaID;
    }

    public void setMetaID(String metaID) {
        this.metaID = metaID;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPhotoCaption1() {
        return photoCaption1;
    }

    public void setPhotoCaption1(String photoCaption1) {
        this.photoCaption1 = photoCaption1;
    }

    public String getEventname() {
        return eventname;
    }

    public void setEventname(String eventname) {
        this.eventname = eventname;
    }

    public String getDisplayPhotoNo() {
        return displayPhotoNo;
    }

    public void setDisplayPhotoNo(String displayPhotoNo) {
        this.displayPhotoNo = displayPhotoNo;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getAuthorTitle() {
        return authorTitle;
    }

    public void setAuthorTitle(String authorTitle) {
        this.authorTitle = authorTitle;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getThemeColor() {
        return themeColor;
    }

    public void setThemeColor(String themeColor) {
        this.themeColor = themeColor;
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
     * Returns the unconverted string. Use isTotalHitFilter when the boolean reading is needed.
     */
    public String getIsTotalHitFilter() {
        return isTotalHitFilter;
    }

    /**
     * Both accessors for this flag read the same field but return different types. This one
     * delegates the string-to-boolean rule to AppUtils.
     */
    public boolean isTotalHitFilter() {
        return AppUtils.isTotalHitFilter(isTotalHitFilter);
    }

    @Override
    public String toString() {
        // Arrays.toString prints subSection and keyword element by element, or "null" when an
        // array is null. section is printed raw rather than digit-filtered. The hd image,
        // full-focus photo, adlogo and total-hit filter fields are left out of the output.
        return "FocusNews{" +
                "link='" + link + '\'' +
                ", eventstatus='" + eventstatus + '\'' +
                ", photoGroupId1='" + photoGroupId1 + '\'' +
                ", eventid='" + eventid + '\'' +
                ", articleId='" + articleId + '\'' +
                ", modTime='" + modTime + '\'' +
                ", title='" + title + '\'' +
                ", commentary='" + commentary + '\'' +
                ", editTime='" + editTime + '\'' +
                ", thumbnailCount='" + thumbnailCount + '\'' +
                ", thumbnailPath='" + thumbnailPath + '\'' +
                ", video='" + video + '\'' +
                ", pubDate='" + pubDate + '\'' +
                ", list_layout='" + list_layout + '\'' +
                ", subSection=" + Arrays.toString(subSection) +
                ", isSpecialHighlight=" + isSpecialHighlight +
                ", specialHighlightPriority='" + specialHighlightPriority + '\'' +
                ", highlightPriority='" + highlightPriority + '\'' +
                ", highlight_layout='" + highlight_layout + '\'' +
                ", photoId1='" + photoId1 + '\'' +
                ", displaySite='" + displaySite + '\'' +
                ", section='" + section + '\'' +
                ", metaID='" + metaID + '\'' +
                ", content='" + content + '\'' +
                ", photoCaption1='" + photoCaption1 + '\'' +
                ", eventname='" + eventname + '\'' +
                ", iconId='" + iconId + '\'' +
                ", iconColor='" + iconColor + '\'' +
                ", displayPhotoNo='" + displayPhotoNo + '\'' +
                ", authorName='" + authorName + '\'' +
                ", authorTitle='" + authorTitle + '\'' +
                ", file360='" + file360 + '\'' +
                ", district='" + district + '\'' +
                ", themeColor='" + themeColor + '\'' +
                ", divType='" + divType + '\'' +
                ", keyword=" + Arrays.toString(keyword) +
                '}';
    }
}
