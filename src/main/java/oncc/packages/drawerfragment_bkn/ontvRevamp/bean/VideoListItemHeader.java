/*
 * Holds the channel id and display flags for a list header row; the district-text flag starts
 * false and changes only through its setter.
 */
package oncc.packages.drawerfragment_bkn.ontvRevamp.bean;

public class VideoListItemHeader {
    private String channelId;
    private boolean hasSegmentBtn;
    private boolean hasDistrictText;

    /**
     * The segment-button flag comes from the caller at construction.
     */
    public VideoListItemHeader(String channelId, boolean hasSegmentBtn) {
        this.channelId = channelId;
        this.hasSegmentBtn = hasSegmentBtn;
        this.hasDistrictText = false;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public boolean isHasSegmentBtn() {
        return hasSegmentBtn;
    }

    public void setHasSegmentBtn(boolean hasSegmentBtn) {
        this.hasSegmentBtn = hasSegmentBtn;
    }

    public boolean isHasDistrictText() {
        return hasDistrictText;
    }

    public void setHasDistrictText(boolean hasDistrictText) {
        this.hasDistrictText = hasDistrictText;
    }
}
