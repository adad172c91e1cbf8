/*
 * Holds one entry of an iphone80x50 array: an image path string plus two nested records, one of
 * type Iphone80x50_photo_original and one Thumbnail. Each of the three fields is read and replaced
 * only through its own getter and setter, with no checks or conversion.
 */
package oncc.packages.jsondata.content;

import oncc.packages.jsondata.houseracingfocuslist.Thumbnail;

/**
 * "iphone80x50": [ { "content": "/photos/20190531/5cf11ae1ccc45.jpg",
 * "iphone80x50_photo_original": { "caption": "", "smallthumbnail":
 * "/photos/20190531/5cf11ae1ccc45.jpg", "thumbnail":
 * "/photos/20190531/5cf11ae1ccc45.jpg", "original":
 * "/photos/20190531/5cf11ae1ccc45.jpg" }, "thumbnail": { "caption":
 * "caption/thumbnail", "subtype": "small", "type": "image/jpeg", "filename":
 * "5cf11ae1ccc45.jpg" } }
 */

public class Iphone80x50 {

    /**
     * Image path kept exactly as received; unlike Photo's getters, nothing here collapses doubled
     * slashes.
     */
    private String content;

    private Iphone80x50_photo_original iphone80x50_photo_original;

    private Thumbnail thumbnail;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Iphone80x50_photo_original getIphone80x50_photo_original() {
        return iphone80x50_photo_original;
    }

    public void setIphone80x50_photo_original(Iphone80x50_photo_original iphone80x50_photo_original) {
        this.iphone80x50_photo_original = iphone80x50_photo_original;
    }

    public Thumbnail getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(Thumbnail thumbnail) {
        this.thumbnail = thumbnail;
    }

    @Override
    public String toString() {
        // Nested objects are printed through their own toString, and unset fields print as the
        // word null.
        return "ClassPojo [content = " + content + ", iphone80x50_photo_original = "
                + iphone80x50_photo_original + ", thumbnail = " + thumbnail + "]";
    }

}
