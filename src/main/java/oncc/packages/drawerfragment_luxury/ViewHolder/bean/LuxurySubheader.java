package oncc.packages.drawerfragment_luxury.ViewHolder.bean;

/**
 * Category banner row; catid picks the banner image.
 */
public class LuxurySubheader {
    private String catid;

    public String getCatid() {
        return catid;
    }

    public void setCatid(String catid) {
        this.catid = catid;
    }
}
