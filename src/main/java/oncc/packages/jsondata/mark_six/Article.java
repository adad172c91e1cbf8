/*
 * Holds one article record as string fields plus a boolean page flag and a string array, each read
 * and written through paired getters and setters with no validation. Setters store values as
 * given. The four image-path getters (small thumbnail, thumbnail, hdenlarge, hdthumbnail) collapse
 * double slashes on read and save the result back into the field, so reading one changes later
 * state. The total-hit check passes its raw string to AppUtils and returns that call's answer, and
 * toString reads fields directly rather than through the getters.
 */
package oncc.packages.jsondata.mark_six;

import java.util.Arrays;

import oncc.packages.util.AppUtils;

public class Article{
    private String file360;
    private String pubDate;
    /**
     * A primitive, so it is false until a setter or binder assigns it.
     */
    private boolean hasNextPage;
    private String commentaryTitle;
    private String link;
    private String iconColor;
    private String authorname;
    private String displaySite;
    private String section;
    private String articleId;
    private String smallthumbnail;
    private String videoThumbnail;
    private String iconLabel;
    private String content;
    private String modTime;
    private String title;
    private String thumbnail;
    private String editTime;
    private String iconId;
    private String district;
    private String thumbnailCount;
    private String video;
    /**
     * The setter stores and the getter returns this same array reference, so a caller that edits
     * the returned array edits this object's copy too.
     */
    private String[] file360Sections;
    private String authortitle;
    private String themeColor;
    private String divType;
    private String hdenlarge;
    private String hdthumbnail;
    /**
     * Kept as the raw string; only isTotalHitFilter() turns it into a boolean. The method shares
     * this name, which Java allows because fields and methods live in separate namespaces.
     */
    private String isTotalHitFilter;

    /**
     * The result rests wholly on AppUtils.isTotalHitFilter, which receives the field unchanged and
     * may receive null if it was never set.
     */
    public boolean isTotalHitFilter() {
        return AppUtils.isTotalHitFilter(isTotalHitFilter);
    }
    public String getThemeColor() {
        return themeColor;
    }

    public void setThemeColor(String themeColor) {
        this.themeColor = themeColor;
    }

    public String getFile360 ()
    {
        return file360;
    }

    public void setFile360 (String file360)
    {
        this.file360 = file360;
    }

    public String getPubDate ()
    {
        return pubDate;
    }

    public void setPubDate (String pubDate)
    {
        this.pubDate = pubDate;
    }

    /**
     * Uses the get prefix rather than is, so anything that matches accessors by name sees it as
     * getHasNextPage.
     */
    public boolean getHasNextPage() {
        return hasNextPage;
    }

    public void setHasNextPage(boolean hasNextPage) {
        this.hasNextPage = hasNextPage;
    }


    public String getCommentaryTitle()
    {
        return commentaryTitle;
    }

    public void setCommentaryTitle(String commentaryTitle)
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

    public String getIconColor()
    {
        return iconColor;
    }

    public void setIconColor (String iconColor)
    {
        this.iconColor = iconColor;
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
     * replaceAll reads "//" as a regex, but it holds no special characters, so it matches a
     * literal pair. Matches do not overlap and run left to right: "a//b" becomes "a/b", and
     * "a///b" becomes "a//b". Because the result is written back, a second call turns that into
     * "a/b". A null field is skipped and stays null.
     */
    public String getSmallthumbnail()
    {
        if (smallthumbnail != null) {
            smallthumbnail = smallthumbnail.replaceAll("//", "/");
        }

        return smallthumbnail;
    }

    /**
     * Stores the value raw; slashes are collapsed only when the getter runs.
     */
    public void setSmallthumbnail (String smallthumbnail)
    {
        this.smallthumbnail = smallthumbnail;
    }

    public String getVideoThumbnail()
    {
        return videoThumbnail;
    }

    public void setVideoThumbnail(String videoThumbnail) { this.videoThumbnail = videoThumbnail; }

    public String getIconLabel()
    {
        return iconLabel;
    }

    public void setIconLabel(String iconLabel) {
        this.iconLabel = iconLabel;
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
     * Same collapse-and-store rule as getSmallthumbnail, so repeated reads keep shortening runs of
     * three or more slashes until only single slashes remain.
     */
    public String getThumbnail ()
    {
        if (thumbnail != null) {
            thumbnail = thumbnail.replaceAll("//", "/");
        }
        return thumbnail;
    }

    public void setThumbnail (String thumbnail)
    {
        this.thumbnail = thumbnail;
    }

    public String getEditTime ()
    {
        return editTime;
    }

    public void setEditTime (String editTime)
    {
        this.editTime = editTime;
    }

    public String getIconId ()
    {
        return iconId;
    }

    public void setIconId (String iconId)
    {
        this.iconId = iconId;
    }

    public String getDistrict ()
    {
        return district;
    }

    public void setDistrict (String district)
    {
        this.district = district;
    }

    public String getThumbnailCount ()
    {
        return thumbnailCount;
    }

    public void setThumbnailCount (String thumbnailCount)
    {
        this.thumbnailCount = thumbnailCount;
    }

    public String getVideo()
    {
        return video;
    }

    public void setVideo(String video) { this.video = video; }

    public String[] getFile360Sections() {
        return file360Sections;
    }

    public void setFile360Sections(String[] file360Sections) {
        this.file360Sections = file360Sections;
    }

    public String getAuthortitle() {
        return authortitle;
    }

    public void setAuthortitle(String authortitle) {
        this.authortitle = authortitle;
    }

    public String getDivType() {
        return divType;
    }

    public void setDivType(String divType) {
        this.divType = divType;
    }

    /**
     * Same collapse-and-store rule as the other image getters; null is returned untouched.
     */
    public String getHdenlarge() {
        if (hdenlarge != null) {
            hdenlarge = hdenlarge.replaceAll("//", "/");
        }
        return hdenlarge;
    }

    public void setHdenlarge(String hdenlarge) {
        this.hdenlarge = hdenlarge;
    }

    /**
     * Same collapse-and-store rule as the other image getters; null is returned untouched.
     */
    public String getHdthumbnail() {
        if (hdthumbnail != null) {
            hdthumbnail = hdthumbnail.replaceAll("//", "/");
        }
        return hdthumbnail;
    }

    public void setHdthumbnail(String hdthumbnail) {
        this.hdthumbnail = hdthumbnail;
    }

    /**
     * Reads fields directly, so image paths appear collapsed only if their getters have already
     * run. hdenlarge, hdthumbnail and isTotalHitFilter are not printed, and the array goes through
     * Arrays.toString, which prints "null" for a null array.
     */
    @Override
    public String toString() {
        return "Article{" +
                "file360='" + file360 + '\'' +
                ", pubDate='" + pubDate + '\'' +
                ", hasNextPage=" + hasNextPage +
                ", commentaryTitle='" + commentaryTitle + '\'' +
                ", link='" + link + '\'' +
                ", iconColor='" + iconColor + '\'' +
                ", authorname='" + authorname + '\'' +
                ", displaySite='" + displaySite + '\'' +
                ", section='" + section + '\'' +
                ", articleId='" + articleId + '\'' +
                ", smallthumbnail='" + smallthumbnail + '\'' +
                ", videoThumbnail='" + videoThumbnail + '\'' +
                ", iconLabel='" + iconLabel + '\'' +
                ", content='" + content + '\'' +
                ", modTime='" + modTime + '\'' +
                ", title='" + title + '\'' +
                ", thumbnail='" + thumbnail + '\'' +
                ", editTime='" + editTime + '\'' +
                ", iconId='" + iconId + '\'' +
                ", district='" + district + '\'' +
                ", thumbnailCount='" + thumbnailCount + '\'' +
                ", video='" + video + '\'' +
                ", file360Sections=" + Arrays.toString(file360Sections) +
                ", authortitle='" + authortitle + '\'' +
                ", themeColor='" + themeColor + '\'' +
                ", divType='" + divType + '\'' +
                '}';
    }
}
