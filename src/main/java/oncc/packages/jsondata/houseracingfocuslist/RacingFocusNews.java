/*
 * Models one focus-list racing news item: text fields, three URL strings, a highlight flag and
 * priority, styling fields, and arrays of thumbnail, caption, photo and iPad photo entries. Each
 * field has a plain getter and setter that stores and returns the value or array reference
 * unchanged. toString expands every array through Arrays.toString, so the output lists each
 * element's own string form.
 */
package oncc.packages.jsondata.houseracingfocuslist;

import java.util.Arrays;

public class RacingFocusNews{
    private String videos;
    /**
     * The priority is kept as a string, so any ordering by it has to parse or compare the text.
     */
    private String highlightPriority;
    private Share_thumbnail[] share_thumbnail;
    private Caption[] caption;
    private Photo_thumbnail[] photo_thumbnail;
    private Ipad_photo[] ipad_photo;
    /**
     * Date is a string here, while DailyNews stores its date as an int, so the two list types
     * cannot share date handling as they are.
     */
    private String date;
    private Photo[] photo;
    private String content;
    private String id;
    private String time;
    private String title;
    /**
     * URL, URL_TW and URL_CN are stored independently; none is derived from another, and each may
     * be null on its own.
     */
    private String URL_TW;
    /**
     * A primitive boolean defaults to false, so an item that never had this set reads as not
     * highlighted.
     */
    private boolean specialHighlight;
    private String URL_CN;
    private String URL;
    private String themeColor;

    private String divType;

    public String getThemeColor() {
        return themeColor;
    }

    public void setThemeColor(String themeColor) {
        this.themeColor = themeColor;
    }

    public String getVideos() {
        return videos;
    }

    public void setVideos(String videos) {
        this.videos = videos;
    }

    public String getHighlightPriority() {
        return highlightPriority;
    }

    public void setHighlightPriority(String highlightPriority) {
        this.highlightPriority = highlightPriority;
    }

    /**
     * Returns the stored array reference, so modifying its elements modifies this item's data.
     */
    public Share_thumbnail[] getShare_thumbnail() {
        return share_thumbnail;
    }

    public void setShare_thumbnail(Share_thumbnail[] share_thumbnail) {
        this.share_thumbnail = share_thumbnail;
    }

    public Caption[] getCaption ()
    {
        return caption;
    }

    public void setCaption (Caption[] caption)
    {
        this.caption = caption;
    }

    public Photo_thumbnail[] getPhoto_thumbnail ()
    {
        return photo_thumbnail;
    }

    public void setPhoto_thumbnail (Photo_thumbnail[] photo_thumbnail)
    {
        this.photo_thumbnail = photo_thumbnail;
    }

    public Ipad_photo[] getIpad_photo ()
    {
        return ipad_photo;
    }

    public void setIpad_photo (Ipad_photo[] ipad_photo)
    {
        this.ipad_photo = ipad_photo;
    }

    public String getDate ()
    {
        return date;
    }

    public void setDate (String date)
    {
        this.date = date;
    }

    public Photo[] getPhoto ()
    {
        return photo;
    }

    public void setPhoto (Photo[] photo)
    {
        this.photo = photo;
    }

    public String getContent ()
    {
        return content;
    }

    public void setContent (String content)
    {
        this.content = content;
    }

    public String getId ()
    {
        return id;
    }

    public void setId (String id)
    {
        this.id = id;
    }

    public String getTime ()
    {
        return time;
    }

    public void setTime (String time)
    {
        this.time = time;
    }

    public String getTitle ()
    {
        return title;
    }

    public void setTitle (String title)
    {
        this.title = title;
    }

    public String getURL_TW ()
    {
        return URL_TW;
    }

    public void setURL_TW (String URL_TW)
    {
        this.URL_TW = URL_TW;
    }

    /**
     * Uses a get prefix instead of is, so code that looks for a bean-style boolean accessor must
     * call it by this exact name.
     */
    public boolean getSpecialHighlight ()
    {
        return specialHighlight;
    }

    public void setSpecialHighlight (boolean specialHighlight)
    {
        this.specialHighlight = specialHighlight;
    }

    public String getURL_CN ()
    {
        return URL_CN;
    }

    public void setURL_CN (String URL_CN)
    {
        this.URL_CN = URL_CN;
    }

    public String getURL ()
    {
        return URL;
    }

    public void setURL (String URL)
    {
        this.URL = URL;
    }

    public String getDivType() {
        return divType;
    }

    public void setDivType(String divType) {
        this.divType = divType;
    }

    /**
     * Arrays.toString prints "null" for a null array and "[]" for an empty one; non-array fields
     * are quoted, except specialHighlight, which prints as true or false.
     */
    @Override
    public String toString() {
        return "RacingFocusNews{" +
                "videos='" + videos + '\'' +
                ", highlightPriority='" + highlightPriority + '\'' +
                ", share_thumbnail=" + Arrays.toString(share_thumbnail) +
                ", caption=" + Arrays.toString(caption) +
                ", photo_thumbnail=" + Arrays.toString(photo_thumbnail) +
                ", ipad_photo=" + Arrays.toString(ipad_photo) +
                ", date='" + date + '\'' +
                ", photo=" + Arrays.toString(photo) +
                ", content='" + content + '\'' +
                ", id='" + id + '\'' +
                ", time='" + time + '\'' +
                ", title='" + title + '\'' +
                ", URL_TW='" + URL_TW + '\'' +
                ", specialHighlight=" + specialHighlight +
                ", URL_CN='" + URL_CN + '\'' +
                ", URL='" + URL + '\'' +
                ", themeColor='" + themeColor + '\'' +
                ", divType='" + divType + '\'' +
                '}';
    }
}
