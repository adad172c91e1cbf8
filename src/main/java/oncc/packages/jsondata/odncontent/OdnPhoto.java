/*
 * Describes one photo as a Gson-mapped bean with an id, a caption and a list of OdnPhotoType
 * entries read from the JSON key photoType; isHasSpecificType lets callers ask whether any of
 * those entries carries a given name.
 */
package oncc.packages.jsondata.odncontent;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OdnPhoto {
    @SerializedName("photoId")
    private String photoId;
    @SerializedName("caption")
    private String caption;
    /**
     * The JSON key is singular but the field is a list, so each element of that JSON array becomes
     * one OdnPhotoType.
     */
    @SerializedName("photoType")
    private List<OdnPhotoType> photoTypeList;

    public String getPhotoId() {
        return photoId;
    }

    public void setPhotoId(String photoId) {
        this.photoId = photoId;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public List<OdnPhotoType> getPhotoTypeList() {
        return photoTypeList;
    }

    public void setPhotoTypeList(List<OdnPhotoType> photoTypeList) {
        this.photoTypeList = photoTypeList;
    }

    /**
     * Name match ignores case, so asking for "LARGE" matches an entry named "large"; a null or
     * empty list gives false, and an entry whose getName() returns null throws
     * NullPointerException.
     */
    public boolean isHasSpecificType(String type) {
        boolean hasType = false;
        if (this.photoTypeList != null) {
            if (photoTypeList.size() > 0) {
                for (OdnPhotoType t: photoTypeList) {
                    if (t.getName().equalsIgnoreCase(type)) {
                        hasType = true;
                        // Stops at the first match, so later entries are not examined.
                        break;
                    }
                }
            }
        }
        return hasType;
    }
}
