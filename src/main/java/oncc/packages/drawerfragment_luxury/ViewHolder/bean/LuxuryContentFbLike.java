/*
 * Holds two string fields, fbobjectid and fblikecount, with plain getters and setters; the count
 * is kept as a String rather than a number, and both start null.
 */
package oncc.packages.drawerfragment_luxury.ViewHolder.bean;

public class LuxuryContentFbLike {

    private String fbobjectid;
    private String fblikecount;

    public String getFbobjectid () {
        return fbobjectid;
    }

    public void setFbobjectid (String fbobjectid) {
        this.fbobjectid = fbobjectid;
    }

    public String getFblikecount () {
        return fblikecount;
    }

    public void setFblikecount (String fblikecount) {
        this.fblikecount = fblikecount;
    }
}
