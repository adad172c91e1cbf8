/*
 * Holds one daily news list entry as mostly string fields with getters and setters, plus a few
 * derived reads. editTime is parsed into epoch milliseconds in the Hong Kong zone. Thumbnail paths
 * have doubled slashes collapsed on read, AppUtils decides the ad and total-hit flags, and a check
 * tells whether the entry names a different master article. Three boolean flags, isCnNews,
 * isInvalid and isAdded, start false until their setters run and are not printed by toString.
 * Unlike AllListData, section is returned as stored and hasNextPage has a single primitive setter.
 */
package oncc.packages.jsondata.newslist;

import android.text.TextUtils;

import java.util.TimeZone;

import java.text.SimpleDateFormat;

import oncc.packages.jsondata.content.Keyword;
import oncc.packages.util.AppUtils;

public class DailyListData {

    private String link;
    private String eventstatus;
    private String iconColor;
    private String eventid;
    private String articleId;
    private String iconLabel;
    private String modTime;
    private String title;
    private String commentary;
    private String editTime;
    private String district;
    private String video;
    private String file360;
    private String pubDate;
    private String list_layout;
    private SubSection[] subSection;
    private boolean hasNextPage;
    private String authorname;
    private String displaySite;
    private String section;
    private String smallthumbnail;
    private String thumbnail;
    private String pageNo;
    private String iconId;
    private String authortitle;
    private String eventname;
    private String campaignId;
    private String fullFocusPhoto;
    private String fullFocusPhotoWidth;
    private String fullFocusPhotoHeight;
    private Keyword[] keyword;
    private String themeColor;
    private String thumbnailCount;
    private String hdenlarge;
    private String hdthumbnail;
    private String isTotalHitFilter;

    /**
     * Both start false and change only through setCnNews and setInvalid.
     */
    private boolean isCnNews;
    private boolean isInvalid;

    public String getEditTime() {
        return editTime;
    }

    /**
     * @return editTime（香港時區）的毫秒時間，解析失敗回傳 -1
     */
    public long getEditTimeInMills() {
        // A new SimpleDateFormat is built on each call, so no formatter instance is shared between
        // callers. The pattern expects year-month-day followed by 24-hour time, read as Hong Kong
        // local time whatever the device zone is.
        try {
            SimpleDateFormat dateFormat;
            dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            dateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Hong_Kong"));
            // parse reads from the start of the text and ignores anything after the matched part.
            // The default lenient mode rolls out-of-range fields over instead of failing. A null
            // editTime, or text that does not fit the pattern, throws, and the catch turns either
            // case into -1.
            return dateFormat.parse(editTime).getTime();
        } catch (Exception duringParseException) {
            return -1;
        }
    }

    /**
     * A private field declared among the methods; its text is only interpreted through
     * AppUtils.isAdLogo.
     */
    private String adlogo;

    /**
     * 是否為廣告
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

    public String getThemeColor() {
        return themeColor;
    }

    public void setThemeColor(String themeColor) {
        this.themeColor = themeColor;
    }

    public String getThumbnailCount() {
        return thumbnailCount;
    }

    public void setThumbnailCount(String thumbnailCount) {
        this.thumbnailCount = thumbnailCount;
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

    public String getIconColor() {
        return iconColor;
    }

    public void setIconColor(String iconColor) {
        this.iconColor = iconColor;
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

    public String getIconLabel() {
        return iconLabel;
    }

    public void setIconLabel(String iconLabel) {
        this.iconLabel = iconLabel;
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

    public void setEditTime(String editTime) {
        this.editTime = editTime;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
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

    public boolean getHasNextPage() {
        return hasNextPage;
    }

    /**
     * Takes a primitive, so unlike AllListData there is neither a null case nor a text overload.
     */
    public void setHasNextPage(boolean hasNextPage) {
        this.hasNextPage = hasNextPage;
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

    public String getHighlight_layout() {
        return highlight_layout;
    }

    public void setHighlight_layout(String highlight_layout) {
        this.highlight_layout = highlight_layout;
    }

    private String highlight_layout;

    public String getSmallthumbnail() {
        // Each "//" becomes "/" and the result is stored back into the field, so toString after
        // this call prints the collapsed value; null passes through unchanged.
        if (smallthumbnail != null) {
            smallthumbnail = smallthumbnail.replaceAll("//", "/");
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

    public String getThumbnail() {
        // Same in-place slash collapsing as getSmallthumbnail, written back into thumbnail.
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

    public String getIconId() {
        return iconId;
    }

    public void setIconId(String iconId) {
        this.iconId = iconId;
    }

    public String getAuthortitle() {
        return authortitle;
    }

    public void setAuthortitle(String authortitle) {
        this.authortitle = authortitle;
    }

    public String getEventname() {
        return eventname;
    }

    public void setEventname(String eventname) {
        this.eventname = eventname;
    }

    public String getCampaignId() {
        return campaignId;
    }

    public void setCampaignId(String campaignId) {
        this.campaignId = campaignId;
    }

    public String getDivType() {
        return divType;
    }

    public void setDivType(String divType) {
        this.divType = divType;
    }

    private String divType;
    private String content;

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
     * One of two readers of the same field. This one returns the raw text, while isTotalHitFilter
     * below passes it to AppUtils for the boolean decision.
     */
    public String getIsTotalHitFilter() {
        return isTotalHitFilter;
    }

    public boolean isTotalHitFilter() {
        return AppUtils.isTotalHitFilter(isTotalHitFilter);
    }

    /**
     * Has no setter in this class; only getMasterArticleId and hasMasterArticleId read it here.
     */
    private String masterArticleId;

    public String getMasterArticleId() {
        return masterArticleId;
    }

    /**
     * True only when both ids are non-empty and differ. For example, articleId "101" with
     * masterArticleId "100" gives true, while equal ids, or a null or empty value on either side,
     * give false. TextUtils.isEmpty checks articleId before equals is called on it.
     */
    public boolean hasMasterArticleId() {
        return !TextUtils.isEmpty(masterArticleId)
                && !TextUtils.isEmpty(articleId)
                && !articleId.equals(masterArticleId);
    }

    public boolean isCnNews() {
        return isCnNews;
    }

    public void setCnNews(boolean cnNews) {
        isCnNews = cnNews;
    }

    public boolean isInvalid() {
        return isInvalid;
    }

    public void setInvalid(boolean invalid) {
        isInvalid = invalid;
    }

    /**
     * Starts false and changes only through setAdded.
     */
    private boolean isAdded;

    public boolean isAdded() {
        return isAdded;
    }

    public void setAdded(boolean added) {
        isAdded = added;
    }

    /**
     * Starts with the ClassPojo label rather than the class name, and prints the thumbnails as
     * currently stored. It leaves out the fullFocusPhoto fields, thumbnailCount, hdenlarge,
     * hdthumbnail, isTotalHitFilter, adlogo, masterArticleId and the three boolean flags.
     */
    @Override
    public String toString() {
        return "ClassPojo [link = " + link + ", eventstatus = " + eventstatus + ", iconColor = " + iconColor + ", eventid = " + eventid + ", articleId = " + articleId + ", iconLabel = " + iconLabel + ", modTime = " + modTime + ", title = " + title + ", commentary = " + commentary + ", editTime = " + editTime + ", district = " + district + ", video = " + video + ", file360 = " + file360 + ", pubDate = " + pubDate + ", list_layout = " + list_layout + ", subSection = " + subSection + ", hasNextPage = " + hasNextPage + ", authorname = " + authorname + ", displaySite = " + displaySite + ", section = " + section + ", highlight_layout = " + highlight_layout + ", smallthumbnail = " + smallthumbnail + ", content = " + content + ", thumbnail = " + thumbnail + ", pageNo = " + pageNo + ", iconId = " + iconId + ", authortitle = " + authortitle + ", eventname = " + eventname + ", campaignId = " + campaignId + ", keyword = " + keyword + ", themeColor = " + themeColor + ", divType = " + divType + "]";
    }

}
