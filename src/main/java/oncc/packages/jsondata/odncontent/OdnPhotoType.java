package oncc.packages.jsondata.odncontent;

import com.google.gson.annotations.SerializedName;

/**
 * One size of a print-edition photo: its type name (see Type) and path.
 */
public class OdnPhotoType {
    public enum Type {
        ORIGINAL, THUMBNAIL, SMALLTHUMBNAIL
    }

    @SerializedName("name")
    private String name;
    @SerializedName("photoPath")
    private String photoPath;

    public String getName() {
        return name;
    }

    public String getPhotoPath() {
        return photoPath;
    }
}
