/*
 * A plain holder for one header entry: a title, a colour string, a selection flag, two image
 * resource ids named on and off, and a filter string. Every value is set through the constructor
 * and can be changed later by its setter. Nothing is checked or converted, so null strings and any
 * int ids are kept exactly as given.
 */
package oncc.packages.drawerfragment_bkn.pager_subfragment.bean;

/**    
 * 玩股header
 */
public class FunStarHeaderItem {

    private String title;
    private String color;
    private boolean isSelected;
    private int imageResOn;
    private int imageResOff;
    private String filterStr;

    public FunStarHeaderItem(String title, String color, boolean isSelected, int imageResOn, int imageResOff, String filterStr) {
        this.title = title;
        this.color = color;
        this.isSelected = isSelected;
        this.imageResOn = imageResOn;
        this.imageResOff = imageResOff;
        this.filterStr = filterStr;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public int getImageResOn() {
        return imageResOn;
    }

    public void setImageResOn(int imageResOn) {
        this.imageResOn = imageResOn;
    }

    public int getImageResOff() {
        return imageResOff;
    }

    public void setImageResOff(int imageResOff) {
        this.imageResOff = imageResOff;
    }

    public String getFilterStr() {
        return filterStr;
    }

    public void setFilterStr(String filterStr) {
        this.filterStr = filterStr;
    }
}
