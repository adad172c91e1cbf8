/*
 * Holds one recommended channel: its id, name and four image fields, bound by Gson to the keys
 * named in the annotations, plus a MultimediaRecord and a VideoListItem that carry no
 * @SerializedName. The images come as an Hk and Cn pair and a separate New pair for the same two
 * variants. The class picks none of them itself and leaves that choice to whoever reads the
 * getters. toString prints every field, including the two attached objects through their own
 * toString.
 */
package oncc.packages.jsondata.videolist;

import com.google.gson.annotations.SerializedName;

import oncc.packages.drawerfragment_bkn.ontvRevamp.bean.VideoListItem;

public class VideoRecommendChannel {

    @SerializedName("channelId")
    private String channelId;
    @SerializedName("channelName")
    private String channelName;
    @SerializedName("imageHk")
    private String imageHk;
    @SerializedName("imageCn")
    private String imageCn;

    @SerializedName("imageNewHk")
    private String imageNewHk;

    @SerializedName("imageNewCn")
    private String imageNewCn;

    /**
     * No annotation names a JSON key for these two; their setters let other code attach a record
     * and a list item to the channel.
     */
    private MultimediaRecord multimediaRecord;
    private VideoListItem videoListItem;

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getImageHk() {
        return imageHk;
    }

    public void setImageHk(String imageHk) {
        this.imageHk = imageHk;
    }

    public String getImageCn() {
        return imageCn;
    }

    public void setImageCn(String imageCn) {
        this.imageCn = imageCn;
    }

    public MultimediaRecord getMultimediaRecord() {
        return multimediaRecord;
    }

    public void setMultimediaRecord(MultimediaRecord multimediaRecord) {
        this.multimediaRecord = multimediaRecord;
    }

    public VideoListItem getVideoListItem() {
        return videoListItem;
    }

    public void setVideoListItem(VideoListItem videoListItem) {
        this.videoListItem = videoListItem;
    }

    public String getImageNewHk() {
        return imageNewHk;
    }

    public void setImageNewHk(String imageNewHk) {
        this.imageNewHk = imageNewHk;
    }

    public String getImageNewCn() {
        return imageNewCn;
    }

    public void setImageNewCn(String imageNewCn) {
        this.imageNewCn = imageNewCn;
    }

    /**
     * String fields are wrapped in single quotes while the two object fields are not, and a null
     * field prints as null.
     */
    @Override
    public String toString() {
        return "VideoRecommendChannel{" +
                "channelId='" + channelId + '\'' +
                ", channelName='" + channelName + '\'' +
                ", imageHk='" + imageHk + '\'' +
                ", imageCn='" + imageCn + '\'' +
                ", imageNewHk='" + imageNewHk + '\'' +
                ", imageNewCn='" + imageNewCn + '\'' +
                ", multimediaRecord=" + multimediaRecord +
                ", videoListItem=" + videoListItem +
                '}';
    }
}
