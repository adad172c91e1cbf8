/*
 * Holds the state for one thumbnail slot: a photo index, an array of thumbnails, an array of
 * captions and the section code they belong to.
 */
package oncc.packages.viewholder.bean;

import oncc.packages.jsondata.houseracingfocuslist.Caption;
import oncc.packages.jsondata.houseracingfocuslist.Photo_thumbnail;

public class ContentXmlThumb
{
    private int photoIndex;
    private Photo_thumbnail[] photo_thumbnail;
    private Caption[] captions;
    private String sectionCode;

    /**
     * The arrays are stored as given. photoIndex is not checked against either array, and the two
     * arrays are not checked against each other's length, so callers must keep them in step.
     */
    public ContentXmlThumb(int photoIndex, Photo_thumbnail[] photo_thumbnail, Caption[] captions, String sectionCode)
    {
        this.photoIndex = photoIndex;
        this.photo_thumbnail = photo_thumbnail;
        this.captions = captions;
        this.sectionCode = sectionCode;
    }

    public Photo_thumbnail[] getPhoto_thumbnail() {
        return photo_thumbnail;
    }

    public void setPhoto_thumbnail(Photo_thumbnail[] photo_thumbnail) {
        this.photo_thumbnail = photo_thumbnail;
    }

    public Caption[] getCaptions() {
        return captions;
    }

    public void setCaptions(Caption[] captions) {
        this.captions = captions;
    }

    public String getSectionCode() {
        return sectionCode;
    }

    public void setSectionCode(String sectionCode) {
        this.sectionCode = sectionCode;
    }

    public int getPhotoIndex() {
        return photoIndex;
    }

    public void setPhotoIndex(int photoIndex) {
        this.photoIndex = photoIndex;
    }
}
