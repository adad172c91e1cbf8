/*
 * Image record holding a caption and several image paths. Four path getters, for small thumbnail,
 * thumbnail, HD enlarge and HD thumbnail, collapse doubled slashes and write the result back into
 * the field. Caption and original are returned as stored. The two-argument constructor sets only
 * thumbnail and original.
 */
package oncc.packages.jsondata.content;

public class Photo {

    private String caption;

    private String smallthumbnail;

    private String thumbnail;

    private String original;

    private String hdenlarge;

    private String hdthumbnail;

    public Photo() {
    }

    public Photo(String thumbnail, String original) {
        this.thumbnail = thumbnail;
        this.original = original;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getSmallthumbnail() {
        // replaceAll collapses non-overlapping pairs, so /a//b.jpg becomes /a/b.jpg; since the
        // result is stored back, later reads and toString show the collapsed value.
        if (smallthumbnail != null)
            smallthumbnail = smallthumbnail.replaceAll("//", "/");
        // A null field stays null and is returned as null.
        return smallthumbnail;
    }

    public void setSmallthumbnail(String smallthumbnail) {
        this.smallthumbnail = smallthumbnail;
    }

    public String getThumbnail() {
        if (thumbnail != null)
            thumbnail = thumbnail.replaceAll("//", "/");
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getOriginal() {
        // Returned as stored; no slash collapsing is applied to original.
        return original;
    }

    public void setOriginal(String original) {
        this.original = original;
    }

    public String getHdenlarge() {
        if (hdenlarge != null)
            hdenlarge = hdenlarge.replaceAll("//", "/");
        return hdenlarge;
    }

    public void setHdenlarge(String hdenlarge) {
        this.hdenlarge = hdenlarge;
    }

    public String getHdthumbnail() {
        if (hdthumbnail != null)
            hdthumbnail = hdthumbnail.replaceAll("//", "/");
        return hdthumbnail;
    }

    public void setHdthumbnail(String hdthumbnail) {
        this.hdthumbnail = hdthumbnail;
    }

    @Override
    public String toString() {
        // Uses the raw fields, so paths show collapsed slashes only after their getters have run;
        // the HD fields are not printed.
        return "ClassPojo [caption = " + caption + ", smallthumbnail = " + smallthumbnail + ", thumbnail = " + thumbnail + ", original = " + original + "]";
    }

}
