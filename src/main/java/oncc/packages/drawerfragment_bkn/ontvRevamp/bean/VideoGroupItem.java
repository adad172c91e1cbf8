/*
 * Holds two VideoListItem references as a left and right pair. The constructor stores whatever it
 * is given, null included, and either side can later be replaced through its setter.
 */
package oncc.packages.drawerfragment_bkn.ontvRevamp.bean;

public class VideoGroupItem {

    private VideoListItem leftItem;
    private VideoListItem rightItem;

    public VideoGroupItem(VideoListItem leftItem, VideoListItem rightItem) {
        this.leftItem = leftItem;
        this.rightItem = rightItem;
    }

    public VideoListItem getLeftItem() {
        return leftItem;
    }

    public void setLeftItem(VideoListItem leftItem) {
        this.leftItem = leftItem;
    }

    public VideoListItem getRightItem() {
        return rightItem;
    }

    public void setRightItem(VideoListItem rightItem) {
        this.rightItem = rightItem;
    }
}
