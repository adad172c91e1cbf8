package oncc.packages.drawerfragment_luxury.ViewHolder.bean;

import oncc.packages.jsondata.content.Photo;

/**
 * Photo row of a luxury article. photoArr is the article's whole photo array and imageIndex this
 * photo's place in it, for the zoom gallery.
 */
public class LuxuryContentPhoto {
    private String imageurl;
    private String caption;
    private int imageIndex;
    private Photo[] photoArr;

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public int getImageIndex() {
        return imageIndex;
    }

    public void setImageIndex(int imageIndex) {
        this.imageIndex = imageIndex;
    }

    public Photo[] getPhotoArr() {
        return photoArr;
    }

    public void setPhotoArr(Photo[] photoArr) {
        this.photoArr = photoArr;
    }
}
