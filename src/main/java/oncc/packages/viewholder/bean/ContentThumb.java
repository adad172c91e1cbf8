/*
 * Describes one image slot in a content photo set: the photo index, the shared photo array, the
 * section code and an optional full-focus photo, plus a size and a reload flag that callers set
 * afterwards.
 */
package oncc.packages.viewholder.bean;

import oncc.packages.jsondata.content.Photo;

public class ContentThumb
{
    /**
     * Width and height are 0 until the setters are called; no constructor sets them.
     */
    private int width;
    private int height;
    private int photoIndex;
    private Photo[] photoArr;
    private String sectionCode;
    /**
     * Defaults to false.
     */
    private boolean forceReload;
    /**
     * Set only by the four-argument constructor and has no setter, so it is null after the
     * three-argument constructor.
     */
    private Photo fullFocusModel;


    /**
     * photoIndex is not checked against photoArr, and the array reference is stored as given.
     */
    public ContentThumb(int photoIndex, Photo[] photoArr, Photo fullFocusModel, String sectionCode)
    {
        this.photoIndex = photoIndex;
        this.photoArr = photoArr;
        this.sectionCode = sectionCode;
        this.fullFocusModel = fullFocusModel;
    }

    public ContentThumb(int photoIndex, Photo[] photoArr, String sectionCode)
    {
        this.photoIndex = photoIndex;
        this.photoArr = photoArr;
        this.sectionCode = sectionCode;
    }

    public boolean isForceReload()
    {
        return forceReload;
    }

    public void setForceReload(boolean forceReload)
    {
        this.forceReload = forceReload;
    }

    public int getWidth()
    {
        return width;
    }

    public void setWidth(int width)
    {
        this.width = width;
    }

    public int getHeight()
    {
        return height;
    }

    public void setHeight(int height)
    {
        this.height = height;
    }

    public int getPhotoIndex() {
        return photoIndex;
    }

    public void setPhotoIndex(int photoIndex) {
        this.photoIndex = photoIndex;
    }

    public Photo[] getPhotoArr() {
        return photoArr;
    }

    public void setPhotoArr(Photo[] photoArr) {
        this.photoArr = photoArr;
    }

    public String getSectionCode() {
        return sectionCode;
    }

    public void setSectionCode(String sectionCode) {
        this.sectionCode = sectionCode;
    }

    public Photo getFullFocusModel()
    {
        return fullFocusModel;
    }
}
