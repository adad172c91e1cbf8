/*
 * Content record for one racing article: id, title, body text, date and time strings, three URL
 * strings and a video string, plus arrays of captions, thumbnails, iPad photos, RacingPhoto
 * entries and Iphone80x50 entries. Every field has a plain getter and setter pair with no
 * validation. Array getters return the stored array itself, not a copy, so changes made to the
 * elements by callers are visible to every holder of this object. Any field left unset stays null.
 */
package oncc.packages.jsondata.content;

import oncc.packages.jsondata.houseracingfocuslist.Caption;
import oncc.packages.jsondata.houseracingfocuslist.Ipad_photo;
import oncc.packages.jsondata.houseracingfocuslist.Photo_thumbnail;

public class RacingContentData {

    private Caption[] caption;

    private Photo_thumbnail[] photo_thumbnail;

    private Ipad_photo[] ipad_photo;

    /**
     * Date and time are kept as separate strings exactly as received, with no parsing or format
     * check.
     */
    private String date;

    /**
     * Photo entries use RacingPhoto rather than the Photo class in this package, so Photo's slash
     * collapsing does not apply to them.
     */
    private RacingPhoto[] photo;

    private String content;

    private String id;

    private String time;

    private String title;

    /**
     * Each element carries a content path, an original-photo record and a thumbnail record.
     */
    private Iphone80x50[] iphone80x50;

    /**
     * The three URL fields are independent; no getter falls back from one to another when a value
     * is null.
     */
    private String URL_TW;

    private String URL_CN;

    private String URL;

    private String video;

    public Caption[] getCaption() {
        return caption;
    }

    public void setCaption(Caption[] caption) {
        this.caption = caption;
    }

    public Photo_thumbnail[] getPhoto_thumbnail() {
        return photo_thumbnail;
    }

    public void setPhoto_thumbnail(Photo_thumbnail[] photo_thumbnail) {
        this.photo_thumbnail = photo_thumbnail;
    }

    public Ipad_photo[] getIpad_photo() {
        return ipad_photo;
    }

    public void setIpad_photo(Ipad_photo[] ipad_photo) {
        this.ipad_photo = ipad_photo;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public RacingPhoto[] getPhoto() {
        return photo;
    }

    public void setPhoto(RacingPhoto[] photo) {
        this.photo = photo;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public Iphone80x50[] getIphone80x50() {
        return iphone80x50;
    }

    public void setIphone80x50(Iphone80x50[] iphone80x50) {
        this.iphone80x50 = iphone80x50;
    }

    public String getURL_TW() {
        return URL_TW;
    }

    public void setURL_TW(String URL_TW) {
        this.URL_TW = URL_TW;
    }

    public String getURL_CN() {
        return URL_CN;
    }

    public void setURL_CN(String URL_CN) {
        this.URL_CN = URL_CN;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    @Override
    public String toString() {
        // Array fields are concatenated directly, so they print in the default type-and-hash form
        // of Java arrays, not their elements.
        return "ClassPojo [caption = " + caption + ", photo_thumbnail = " + photo_thumbnail + ", ipad_photo = " + ipad_photo + ", date = " + date + ", photo = " + photo + ", content = " + content + ", id = " + id + ", time = " + time + ", title = " + title + ", iphone80x50 = " + iphone80x50 + ", URL_TW = " + URL_TW + ", URL_CN = " + URL_CN + ", URL = " + URL + ", video = " + video + "]";
    }
}
