/*
 * Carries a photo array with its section code and the full-focus photo width and height, kept as
 * strings. Only the section code has a setter; the photos and sizes are fixed at construction.
 */
package oncc.packages.viewholder.bean;

import oncc.packages.jsondata.content.Photo;

public class ContentFullFocus {

    /**
     * Stored and returned as the same array reference that was passed in.
     */
    private Photo[] photoArr;
    private String sectionCode;
    private String fullFocusPhotoWidth;
    private String fullFocusPhotoHeight;

    public ContentFullFocus(Photo[] photoArr, String sectionCode, String fullFocusPhotoWidth, String fullFocusPhotoHeight) {
        this.photoArr = photoArr;
        this.sectionCode = sectionCode;
        this.fullFocusPhotoWidth = fullFocusPhotoWidth;
        this.fullFocusPhotoHeight = fullFocusPhotoHeight;
    }

    public String getFullFocusPhotoWidth() {
        return fullFocusPhotoWidth;
    }

    public String getFullFocusPhotoHeight() {
        return fullFocusPhotoHeight;
    }

    public Photo[] getPhotoArr() {
        return photoArr;
    }

    public String getSectionCode() {
        return sectionCode;
    }

    public void setSectionCode(String sectionCode) {
        this.sectionCode = sectionCode;
    }
}
